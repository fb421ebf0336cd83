package app.core

import android.util.Log

import com.telvatro.Demagh.R

import s4.h_2
import s4.m_2
import d3.i_2

object AppConfig {
    /**
     * Only a successful task leads to k() on the config. A failed task is only logged.
     */
    private fun onFetchComplete(firebaseRemoteConfig: h_2, task: i_2<*>) {
        if (task.n()) {
            Log.d("appConfigClass", "Fetch Succeeded")
            firebaseRemoteConfig.k()
        } else {
            Log.d("appConfigClass", "Fetch failed")
        }
    }

    fun getLongSetting(setting: String): Long {
        // h_2.l().n(setting) is evaluated twice, once for the log and once for the value returned.
        Log.d("AppConfig", setting + ":" + h_2.l().n(setting))
        return h_2.l().n(setting)
    }

    fun getStringSetting(setting: String): String {
        Log.d("AppConfig", "$setting:${h_2.l().o(setting)}")
        return h_2.l().o(setting)
    }

    fun initialize() {
        Log.d("AppConfig", "created and loaded")

        val fbRemoteConfig = h_2.l()

        // x and y are applied before j starts the fetch.
        val configSettings = m_2.b_2().c()
        fbRemoteConfig.x(configSettings)

        fbRemoteConfig.y(R.xml.remote_config_defaults)

        // 21600 seconds is 6 hours. It fits easily in the Int that j takes.
        val cacheExpiration: Long = 21600 // 6 hours in seconds.
        fbRemoteConfig.j(cacheExpiration.toInt()).b { task -> onFetchComplete(fbRemoteConfig, task) }
    }
}

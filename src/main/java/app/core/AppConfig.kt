package app.core

import android.util.Log

import com.telvatro.Demagh.R

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object AppConfig {
    /**
     * Only a successful task leads to activate() on the config. A failed task is only logged.
     */
    private fun onFetchComplete(firebaseRemoteConfig: FirebaseRemoteConfig, task: Task<*>) {
        if (task.isSuccessful) {
            Log.d("appConfigClass", "Fetch Succeeded")
            firebaseRemoteConfig.activate()
        } else {
            Log.d("appConfigClass", "Fetch failed")
        }
    }

    fun getLongSetting(setting: String): Long {
        // getLong(setting) is evaluated twice, once for the log and once for the value returned.
        Log.d("AppConfig", setting + ":" + FirebaseRemoteConfig.getInstance().getLong(setting))
        return FirebaseRemoteConfig.getInstance().getLong(setting)
    }

    fun getStringSetting(setting: String): String {
        Log.d("AppConfig", "$setting:${FirebaseRemoteConfig.getInstance().getString(setting)}")
        return FirebaseRemoteConfig.getInstance().getString(setting)
    }

    fun initialize() {
        Log.d("AppConfig", "created and loaded")

        val fbRemoteConfig = FirebaseRemoteConfig.getInstance()

        // The settings and defaults are applied before the fetch starts.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        fbRemoteConfig.setConfigSettingsAsync(configSettings)

        fbRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        val cacheExpiration: Long = 21600 // 6 hours in seconds.
        fbRemoteConfig.fetch(cacheExpiration).addOnCompleteListener { task -> onFetchComplete(fbRemoteConfig, task) }
    }
}

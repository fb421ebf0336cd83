/*
 * Publishes itself in the companion's instance and creates the preference wrapper before anything
 * else runs. Code such as CoinsActivity reaches the preferences through App.instance!!.prefs!!, so
 * both must be set here before any activity reads them.
 */
package com.telvatro.app

import android.app.Application
import app.core.AppConfig
import com.google.firebase.FirebaseApp
import prefs.SharedPrefs

class App : Application() {
    var prefs: SharedPrefs? = null

    override fun onCreate() {
        super.onCreate()

        instance = this
        prefs = SharedPrefs(applicationContext)

        // The remote settings read their defaults through the Firebase app, so it starts first.
        FirebaseApp.initializeApp(this)
        AppConfig.initialize()
    }

    companion object {
        @JvmField
        var instance: App? = null

        fun getInstance(): App? = instance
    }
}

// Stand-in for Firebase Remote Config, which can't be had here. With no server it answers from the
// defaults XML given to setDefaultsAsync; a fetch completes with no new values.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    /** Applies the config settings; with no fetch to tune, there is nothing to apply. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
    }

    /** Reads `<entry><key>…</key><value>…</value></entry>` pairs from an XML resource. */
    fun setDefaultsAsync(xmlResId: Int) {
        // Parses at once and returns nothing, unlike Firebase's setDefaultsAsync, which returns a
        // Task that completes when the defaults are set.
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(xmlResId)
        var key: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            if (parser.eventType != XmlResourceParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> if (key != null) defaults[key] = parser.nextText()
            }
        }
        parser.close()
    }

    /** There is no server to ask, so the fetch succeeds with nothing new. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> = Tasks.forResult(null)

    /** No fetched values wait, so the defaults stay in force. */
    fun activate(): Task<Boolean> = Tasks.forResult(true)

    fun getLong(key: String): Long = defaults[key]?.trim()?.toLongOrNull() ?: 0L

    fun getString(key: String): String = defaults[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

// Stand-in for Firebase Analytics (no analytics service here): every event goes to the log.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "$name $params")
    }

    object Param {
        const val LEVEL = "level"
        const val CHARACTER = "character"
    }
}

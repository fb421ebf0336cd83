// Stand-in for Firebase's FirebaseApp (no Firebase service can be had here): it only keeps the
// application context that the other stand-ins read.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var app: FirebaseApp? = null

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            // Replaces the app each call; Firebase keeps the first.
            app = FirebaseApp(context.applicationContext)
            return app!!
        }

        @JvmStatic
        fun getInstance(): FirebaseApp =
            app ?: throw IllegalStateException("FirebaseApp.initializeApp was not called")
    }
}

// Stand-in for Firebase Analytics' KTX helpers: the `Firebase.analytics` property, the parameters
// builder and the `logEvent(name) { param(…) }` form.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

private val analyticsInstance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics
    get() = analyticsInstance

/**
 * Only String and Long; Firebase's builder also accepts Double and Bundle values.
 */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Long) = bundle.putLong(key, value)
}

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}

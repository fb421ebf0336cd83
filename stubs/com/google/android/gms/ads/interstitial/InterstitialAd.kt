// Stand-in for AdMob's interstitial (no ad service here): a load answers on the main looper with an
// ad whose show() only logs that it was shown.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.AdRequest

class InterstitialAd private constructor(private val unitId: String) {
    fun show(activity: Activity) {
        Log.d("InterstitialAd", "interstitial $unitId shown on ${activity.localClassName}")
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            // Ignores context and request and never calls onAdFailedToLoad, unlike AdMob.
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(InterstitialAd(adUnitId)) }
        }
    }
}

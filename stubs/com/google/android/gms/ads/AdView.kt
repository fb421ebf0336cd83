// Stand-in for AdMob's banner view (no ad service here): a plain placeholder of the banner's size.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView

class AdView(context: Context) : TextView(context) {
    private var unitId: String? = null

    fun setAdSize(size: AdSize) {
        val density = resources.displayMetrics.density
        // Unlike AdMob's, sets RelativeLayout params in pixels: density 2 makes 320×50 640×100.
        layoutParams = RelativeLayout.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }

    fun setAdUnitId(adUnitId: String) {
        unitId = adUnitId
    }

    fun loadAd(request: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.LTGRAY)
        Log.d("AdView", "banner $unitId loaded")
    }
}

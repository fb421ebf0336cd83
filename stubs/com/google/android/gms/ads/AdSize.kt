// Stand-in for AdMob's ad sizes: BANNER is the 320×50 banner.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}

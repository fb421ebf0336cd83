// Stand-in for AdMob's ad sizes, under the shrunk name that TheGame calls: i is the 320×50 banner.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val i = AdSize(320, 50)
    }
}

// Stand-in for AdMob's load error; the stand-in's loads never fail.
package com.google.android.gms.ads

class LoadAdError

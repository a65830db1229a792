// Stand-in for the ads SDK (com.google.android.gms.ads), which is not served: an ad service is not
// rebuilt. It holds only the members that AdMobUtils calls; no ad unit id is checked, and each load
// succeeds at once.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

/** A banner whose load puts in one placeholder: a solid box with the word "Ad". */
class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener = AdListener()

    fun loadAd(request: AdRequest) {
        val density = resources.displayMetrics.density
        addView(TextView(context).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5))
            layoutParams = LayoutParams((adSize!!.width * density).toInt(), (adSize!!.height * density).toInt())
        })
        adListener.onAdLoaded()
    }
}

/** An interstitial that is loaded once asked to load, and closes as soon as it is shown. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener = AdListener()
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
        adListener.onAdLoaded()
    }

    fun show() {
        isLoaded = false
        adListener.onAdClosed()
    }
}

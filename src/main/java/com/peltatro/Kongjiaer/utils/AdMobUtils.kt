/*
 * Keeps one banner view and one interstitial ad for the whole process. Both are built with ad unit
 * IDs read from the shared ApiResponse at the moment they are created. initSdk starts the ads SDK
 * and, once it reports ready, builds and loads the interstitial. addAdView moves the single banner
 * into whatever container it is given, and showInterstitial either shows a ready ad or starts
 * loading one.
 */
package com.peltatro.Kongjiaer.utils

import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.ViewGroup
import com.peltatro.Kongjiaer.model.ApiResponse
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class AdMobUtils {
    companion object {
        private var adView: AdView? = null
        /**
         * Starts as a default instance, so any ID read before a fetched response is assigned is
         * the "test" placeholder. Replacing it later does not change views that are already built.
         */
        var dropBoxApiResponse: ApiResponse? = ApiResponse()

        fun initSdk(ctx: Context) {
            MobileAds.initialize(ctx) { status ->
                initInterstitial(ctx)
            }
        }

        private val TAG = Companion::class.java.simpleName
        fun addAdView(ctx: Context, viewGroup: ViewGroup) {
            try {
                // One banner view is kept for the process and reused by later calls, so it takes the
                // application context and keeps no screen alive.
                if (adView == null) {
                    adView = AdView(ctx.applicationContext).apply {
                        adSize = AdSize.BANNER
                        adUnitId = dropBoxApiResponse!!.banner
                        adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                super.onAdLoaded()
                                Log.e("AdMobAdAdView", "AdLoaded")

                            }

                            override fun onAdFailedToLoad(errorCode: Int) {
                                super.onAdFailedToLoad(errorCode)
                                Log.e("AdMobAdAdView", errorCode.toString())
                            }
                        }
                    }
                }
                // Clearing the target and detaching the banner from its earlier parent lets the
                // same view move between screens, since addView throws if the child still has a
                // parent.
                viewGroup.removeAllViews()

                if (adView?.parent != null) {
                    (adView?.parent as ViewGroup).removeView(adView)
                }
                viewGroup.addView(adView)
                // A request is sent only while the banner holds no child view, so moving a filled
                // banner does not load it again.
                if (adView!!.childCount == 0)
                    adView!!.loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {
                Log.e(TAG, "addAdView", e)
            }
        }

        /**
         * Stays uninitialized until initSdk's callback or a load or show call runs
         * initInterstitial, and the isInitialized checks guard each later use.
         */
        private lateinit var interstitialAd: InterstitialAd
        private fun initInterstitial(ctx: Context) {
            interstitialAd = InterstitialAd(ctx.applicationContext)
            interstitialAd.adUnitId = dropBoxApiResponse!!.full
            interstitialAd.loadAd(AdRequest.Builder().build())
        }

        /**
         * Requests a new ad only when none is loaded, and builds the interstitial first if it does
         * not exist yet.
         */
        fun loadInterstitial(ctx: Context) {
            if (::interstitialAd.isInitialized) {
                if (!interstitialAd.isLoaded)
                    interstitialAd.loadAd(AdRequest.Builder().build())
            } else {
                initInterstitial(ctx)
            }
        }

        /**
         * Returns true only when an ad was shown. Otherwise it starts a load or creation and
         * returns false, so the caller carries on without an ad.
         */
        fun showInterstitial(ctx: Context): Boolean {
            if (::interstitialAd.isInitialized) {
                if (interstitialAd.isLoaded) {
                    val appContext = ctx.applicationContext
                    // The listener keeps only the application context, and after each close it
                    // posts a reload 500 ms later so a later call can find an ad ready.
                    interstitialAd.adListener = object : AdListener() {
                        override fun onAdClosed() {
                            super.onAdClosed()
                            Handler().postDelayed({ loadInterstitial(appContext) }, 500)
                        }
                    }
                    interstitialAd.show()
                    return true
                } else {
                    loadInterstitial(ctx)
                }
            } else {
                initInterstitial(ctx)
            }
            return false
        }
    }
}

/*
 * Shows one of four HTML pages bundled in the app's assets in a WebView. The page is chosen by the
 * "num" extra, and an interstitial is shown if the intent carries a "showAd" extra. JavaScript is
 * enabled, and pinch zoom works without on-screen zoom buttons. A banner ad is requested on each
 * resume.
 */
package com.peltatro.Kongjiaer.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.peltatro.Kongjiaer.R
import com.peltatro.Kongjiaer.utils.AdMobUtils

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // Only the presence of the extra counts. MenuActivity adds it for btn1 and btn2 only.
        if (intent.hasExtra("showAd")) AdMobUtils.showInterstitial(this)
        initWebView()
    }

    override fun onResume() {
        super.onResume()
        // The banner is requested again on each resume, just as on the other screens.
        AdMobUtils.addAdView(this, findViewById<LinearLayout>(R.id.llBanner))
    }

    private fun initWebView() {
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to an outside browser.
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {}
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // builtInZoomControls enables pinch zoom, while displayZoomControls set to false hides the
        // on-screen zoom buttons.
        findViewById<WebView>(R.id.webView).settings.displayZoomControls = false
        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true
        // With no "num" extra the default is 1, so page_1.html is loaded.
        findViewById<WebView>(R.id.webView).loadUrl(
            getHtmlFilePathByNumber(intent.getIntExtra("num", 1))
        )
    }

    /**
     * For example, 3 gives "file:android_asset/page_3.html". Any number outside 1–4 returns
     * just the folder path with no file name.
     */
    private fun getHtmlFilePathByNumber(num: Int): String {
        val sb = StringBuilder("file:android_asset/")
        when (num) {
            1 -> sb.append("page_1.html")
            2 -> sb.append("page_2.html")
            3 -> sb.append("page_3.html")
            4 -> sb.append("page_4.html")
        }
        return sb.toString()
    }
}

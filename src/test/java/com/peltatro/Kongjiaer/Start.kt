package com.peltatro.Kongjiaer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.google.android.gms.ads.AdView
import com.peltatro.Kongjiaer.utils.AdMobUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start, run by start.sh and not by the tests: the host's part under Robolectric. It starts the
 * manifest's launcher activity, runs the main looper as a device would and starts each activity that
 * the app asks for. Each time 5 s pass with no new one, it prints the screen, then clicks the next
 * view named in the system property start.clicks (view ids, comma-separated), if any.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val clicks = System.getProperty("start.clicks", "").split(",").filter { it.isNotEmpty() }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        var quiet = 0
        for (click in clicks + "") {
            while (quiet < 100) {
                if (intent != null) {
                    val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                    activity = Robolectric.buildActivity(type, intent).setup().get()
                    quiet = 0
                }
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                intent = shadowOf(app).nextStartedActivity
                quiet++
            }
            println("Screen: ${activity!!.javaClass.simpleName}")
            print(activity.window.decorView)
            println("  ad config: banner=${AdMobUtils.dropBoxApiResponse?.banner}, full=${AdMobUtils.dropBoxApiResponse?.full}")
            if (click.isEmpty()) return
            println("Click: $click")
            activity.findViewById<View>(app.resources.getIdentifier(click, "id", app.packageName)).performClick()
            quiet = 0
        }
    }

    private fun print(view: View) {
        when (view) {
            is Button -> println("  button: ${view.text}")
            is WebView -> println("  page: ${shadowOf(view).lastLoadedUrl}")
            is AdView -> println("  banner: ${view.adUnitId}, ${view.childCount} ad shown")
            is ViewGroup -> (0 until view.childCount).forEach { print(view.getChildAt(it)) }
        }
    }
}

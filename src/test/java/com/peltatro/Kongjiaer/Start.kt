package com.peltatro.Kongjiaer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
 * manifest's launcher activity, runs the main looper as a device would, starts each activity that
 * the app asks for, and prints the screen it reaches once 5 s pass with no new one.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        var quiet = 0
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
        buttons(activity.window.decorView).forEach { println("  button: ${it.text}") }
        println("Ad config: banner=${AdMobUtils.dropBoxApiResponse?.banner}, full=${AdMobUtils.dropBoxApiResponse?.full}")
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Checks AdMobUtils' banner and interstitial handling under Robolectric. One banner AdView is
 * shared: each container it is added to takes it over, and it is loaded only once. The banner is
 * built on the application context, so it holds no activity. showInterstitial reports whether an
 * ad was shown. AdMobUtils keeps its banner in a static field, so one test clears that field by
 * reflection before building a screen.
 */
package com.peltatro.Kongjiaer

import android.os.Looper
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import com.peltatro.Kongjiaer.activities.MainActivity
import com.peltatro.Kongjiaer.utils.AdMobUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdMobUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun oneBannerIsMovedBetweenContainersAndLoadedOnce() {
        val first = LinearLayout(app)
        val second = LinearLayout(app)
        AdMobUtils.addAdView(app, first)
        // The first call creates the banner and puts it in first as child 0; later calls must
        // reuse this instance.
        val banner = first.getChildAt(0) as AdView
        // Adding to second moves the banner out of first. Adding to second again must not leave a
        // duplicate child.
        AdMobUtils.addAdView(app, second)
        AdMobUtils.addAdView(app, second)

        assertEquals(0, first.childCount)
        assertEquals(1, second.childCount)
        assertSame(banner, second.getChildAt(0))
        // Each loadAd adds one placeholder child to the AdView, so a count of 1 shows the second
        // and third calls did not load it again.
        assertEquals(1, banner.childCount)
    }

    @Test
    fun bannerMadeOnAScreenDoesNotKeepThatScreen() {
        // The private static adView is set to null so the next call builds a fresh banner during
        // this activity's setup.
        AdMobUtils::class.java.getDeclaredField("adView").apply { isAccessible = true }.set(null, null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val banner = main.get().findViewById<LinearLayout>(R.id.llBanner).getChildAt(0) as AdView
        main.destroy()

        // The banner's context is the Application and not MainActivity, so destroying the screen
        // leaves the banner pointing at no dead activity.
        assertSame(app, banner.context)
    }

    @Test
    fun interstitialIsShownOnlyOnceLoadedAndLoadedAgainAfterClosing() {
        // The first call starts a load. Running the main looper for 500 ms lets queued load work
        // finish before the shows are counted.
        AdMobUtils.showInterstitial(app)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertTrue(AdMobUtils.showInterstitial(app))
        // Right after a show nothing is loaded, so this call returns false. The next call is still
        // expected to succeed without idling.
        assertFalse(AdMobUtils.showInterstitial(app))
        assertTrue(AdMobUtils.showInterstitial(app))
        // Once the looper has run again, another ad is ready to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(AdMobUtils.showInterstitial(app))
    }
}

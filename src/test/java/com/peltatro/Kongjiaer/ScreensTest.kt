/*
 * Drives MainActivity, MenuActivity and WebViewActivity under Robolectric. Each test clicks
 * buttons or drawer items and checks the intent started, the extras it carries, the drawer state
 * after Back, and the asset page a WebView loads with its settings. started() takes intents one at
 * a time from the shadow application's queue, so its calls must follow the clicks in order. A null
 * result there means nothing was started, and the `!!` then fails the test.
 */
package com.peltatro.Kongjiaer

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.peltatro.Kongjiaer.activities.MainActivity
import com.peltatro.Kongjiaer.activities.MenuActivity
import com.peltatro.Kongjiaer.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Removes and returns the next recorded startActivity intent, or null when none is waiting.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    private fun drawer(screen: android.app.Activity) = screen.findViewById<DrawerLayout>(R.id.drawer_layout)

    @Test
    fun homeStartOpensTheMenuAndTheBannerIsShown() {
        // setup() runs the full create, start and resume sequence, so the banner is already placed
        // in llBanner when the check runs.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnStart).performClick()

        assertEquals(MenuActivity::class.java.name, started().component!!.className)
        assertTrue(home.findViewById<LinearLayout>(R.id.llBanner).getChildAt(0) is AdView)
    }

    @Test
    fun drawerItemClosesTheDrawerAndClicksTheViewWithItsId() {
        // Before the first layout the drawer closes at once, with no animation to wait for.
        val home = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // The false argument opens the drawer without animation, so isDrawerOpen is true straight
        // away.
        drawer(home).openDrawer(GravityCompat.START, false)
        val items = home.findViewById<NavigationView>(R.id.nav_view).menu

        // The drawer item shares its id with the btnStart view. Handling it closes the drawer and
        // clicks that view, which starts the menu screen, and returns true.
        assertTrue(items.performIdentifierAction(R.id.btnStart, 0))
        assertFalse(drawer(home).isDrawerOpen(GravityCompat.START))
        assertEquals(MenuActivity::class.java.name, started().component!!.className)

        // A new item whose id matches no view in the layout is not handled, so
        // performIdentifierAction returns false.
        assertFalse(items.performIdentifierAction(items.add(0, View.generateViewId(), 0, "none").itemId, 0))
    }

    @Test
    fun menuButtonsAndDrawerItemsOpenTheirPages() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // The btn2 intent carries num=2 and a showAd extra. Only its presence is checked, not its
        // value.
        menu.findViewById<View>(R.id.btn2).performClick()
        started().let {
            assertEquals(2, it.getIntExtra("num", 0))
            assertTrue(it.hasExtra("showAd"))
        }
        // The btn3 intent carries num=3 and no showAd extra.
        menu.findViewById<View>(R.id.btn3).performClick()
        started().let {
            assertEquals(3, it.getIntExtra("num", 0))
            assertFalse(it.hasExtra("showAd"))
        }
        // A drawer item with a button's id opens the same page that button would, here page 4.
        menu.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.btn4, 0)
        assertEquals(4, started().getIntExtra("num", 0))
    }

    @Test
    fun backClosesAnOpenDrawerBeforeLeaving() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).create().get()
        drawer(menu).openDrawer(GravityCompat.START, false)
        // The first Back only closes the open drawer and leaves the activity running. The second
        // Back finishes it.
        menu.onBackPressed()
        assertFalse(drawer(menu).isDrawerOpen(GravityCompat.START))
        assertFalse(menu.isFinishing)

        menu.onBackPressed()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun pageLoadsItsBundledAsset() {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("num", 3)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)

        // The URL is built from num, so 3 gives page_3.html under file:android_asset.
        assertEquals("file:android_asset/page_3.html", shadowOf(web).lastLoadedUrl)
        // The asset page_3.html exists and holds its own title.
        assertTrue(page.assets.open("page_3.html").reader().readText().contains("Page 3"))
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(web.settings.builtInZoomControls)
        assertFalse(web.settings.displayZoomControls)

        // An intent with no num extra makes the page fall back to 1, so it loads page_1.html.
        val first = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertEquals("file:android_asset/page_1.html", shadowOf(first.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}

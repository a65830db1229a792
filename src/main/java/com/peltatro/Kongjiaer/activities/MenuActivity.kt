/*
 * The menu screen shows an interstitial ad when it is created. Each of four buttons then opens
 * WebViewActivity with a page number, and two of them also ask for another interstitial. The
 * drawer and back handling work as on the home screen: a drawer item becomes a click on the view
 * with the same id. A banner ad is requested on every resume.
 */
package com.peltatro.Kongjiaer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.peltatro.Kongjiaer.R
import com.peltatro.Kongjiaer.utils.AdMobUtils
import com.google.android.material.navigation.NavigationView

class MenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The interstitial is requested once for each creation of this screen, before the drawer
        // is set up.
        AdMobUtils.showInterstitial(this)
        attachDrawer()
    }

    private fun attachDrawer() {
        ActionBarDrawerToggle(
            this, findViewById(R.id.drawer_layout), findViewById(R.id.toolbar),
            R.string.app_name, R.string.app_name
        ).syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            }
            // Menu item ids match the ids of the views they trigger
            // performClick runs the view's own click handling, so a drawer item does the same as
            // tapping that view. It returns false when no view matches.
            findViewById<View>(item.itemId)?.let {
                it.performClick()
                true
            } ?: false
        }
    }


    /**
     * The id is mapped to extras for WebViewActivity. For example, btn2 gives num=2 and
     * showAd=true, so the web screen shows an interstitial and loads page_2.html. An id with no
     * match adds no extras, so the web screen uses its default page 1 and shows no ad.
     */
    fun onClick(view: View) {
        val intent = Intent(this, WebViewActivity::class.java)
        when (view.id) {
            R.id.btn1 -> {
                intent.putExtra("num", 1)
                // WebViewActivity only checks whether "showAd" is present, not its value, so btn3
                // and btn4 leave it out entirely.
                intent.putExtra("showAd", true)
            }
            R.id.btn2 -> {
                intent.putExtra("num", 2)
                intent.putExtra("showAd", true)
            }
            R.id.btn3 -> intent.putExtra("num", 3)
            R.id.btn4 -> intent.putExtra("num", 4)
        }
        // The activity is started for any view, including one whose id matched no branch.
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // The banner is requested again on each resume, just as on the home screen.
        AdMobUtils.addAdView(this, findViewById<LinearLayout>(R.id.llBanner))
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}

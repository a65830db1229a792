/*
 * The app's home screen, reached from the splash screen, with a Start button that opens
 * MenuActivity. A navigation drawer turns each menu choice into a click on the view whose id
 * matches that item. Each time the screen comes to the front, a banner ad is requested into the
 * llBanner layout. Back closes an open drawer before it leaves the screen.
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Start is the only path from here to the menu screen.
        findViewById<MaterialButton>(R.id.btnStart).setOnClickListener {
            startActivity(Intent(this@MainActivity, MenuActivity::class.java))
        }

        attachDrawer()
    }

    private fun attachDrawer() {
        // syncState draws the toolbar's drawer icon to match the drawer's current state. The app
        // name is used for both the open and close accessibility descriptions.
        ActionBarDrawerToggle(
            this,
            findViewById(R.id.drawer_layout),
            findViewById(R.id.toolbar),
            R.string.app_name,
            R.string.app_name
        ).syncState()
        // The drawer is closed before the click is forwarded, so it is already shut when the user
        // comes back. Returning false when no view matches leaves the item unselected.
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            }
            // Menu item ids match the ids of the views they trigger
            findViewById<View>(item.itemId)?.let {
                it.performClick()
                true
            } ?: false
        }
    }


    override fun onResume() {
        super.onResume()
        // onResume runs on first display and on every return, so the banner request is repeated
        // each time this screen comes to the front.
        AdMobUtils.addAdView(this, findViewById<LinearLayout>(R.id.llBanner))
    }

    override fun onBackPressed() {
        // Back shuts an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}

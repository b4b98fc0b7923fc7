/*
 * Serves as the launcher screen. It records "drawer" as the last screen in MyPref, makes the
 * toolbar the action bar and hooks a drawer toggle to it. The Bavani text and every drawer item
 * except Settings open MainActivity with "No" set to "1". Settings opens with an "activityname"
 * extra so that its OK comes back here.
 */
package com.lorlano.jalarambavani

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView

class NavigationDrawerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation_drawer)

        // Settings reads "activity" from "MyPref" and plays its entry animation unless it is "main".
        getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("activity", "drawer").commit()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // ToolbarSetup uses only the activity, the toolbar, the title and the back-arrow flag; the
        // last three arguments are ignored.
        ToolbarSetup().setup(this, toolbar, this, getString(R.string.chalisa), false, false, fragmentManager)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle draws the menu icon on the toolbar and opens the drawer. syncState after
        // adding the listener makes the icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        findViewById<TextView>(R.id.tvBavani).setOnClickListener { openBavani() }
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            drawer.closeDrawers()
            if (item.itemId == R.id.nav_settings) {
                val intent = Intent(this, Settings::class.java)
                // With "activityname", Settings' OK comes back here.
                intent.putExtra("activityname", "NavigationDrawerActivity")
                startActivity(intent)
            } else {
                openBavani()
            }
            // Returning true marks the item as handled and selected.
            true
        }
    }

    private fun openBavani() {
        val intent = Intent(this, MainActivity::class.java)
        // "No" is the string "1", not an int; the tests start the player the same way.
        intent.putExtra("No", "1")
        startActivity(intent)
    }
}

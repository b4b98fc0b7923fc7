/*
 * Robolectric tests of the launcher screen. They confirm that the package's launch intent targets
 * NavigationDrawerActivity, that the Bavani text opens the player with "No" set to "1", and that
 * the drawer's Settings item opens Settings, whose back leads here.
 */
package com.lorlano.jalarambavani

import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationDrawerActivityTest {
    private fun launch(): NavigationDrawerActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the manifest's launcher entry; the assert pins it to this
        // screen.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(NavigationDrawerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(NavigationDrawerActivity::class.java, intent).setup().get()
    }

    @Test
    fun launcherOpensThePlayer() {
        val activity = launch()
        activity.findViewById<TextView>(R.id.tvBavani).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("No"))
    }

    @Test
    fun drawerOpensSettingsThatComesBackHere() {
        val activity = launch()
        // Runs the item listener just as a tap in the drawer would.
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings::class.java.name, started.component!!.className)
        // Settings needs this extra to return to the drawer screen.
        assertNotNull(started.getStringExtra("activityname"))
        // Settings reads the screen that the drawer stored; it threw when nothing was stored.
        val settings = Robolectric.buildActivity(Settings::class.java, started).setup().get()
        // The started activity proves that Settings sends back to the screen named in the intent.
        settings.onBackPressed()
        assertEquals(NavigationDrawerActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}

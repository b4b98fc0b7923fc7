/*
 * Robolectric tests of Settings, opened in two ways. fromStartScreen goes through the drawer,
 * which stores "drawer" in MyPref and passes "activityname". afterThePlayer stores "main" and
 * passes no extras. Settings shows a language dialog on create, so the tests read the latest
 * dialog at once. They check the stored language, the translated texts, where OK, back and home
 * lead, and whether the entry cover appears.
 */
package com.lorlano.jalarambavani

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Pausing keeps the entry cover on screen until a test idles.
     */
    @Before
    fun frames() = pauseFrames()


    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** Settings as the start screen's drawer opens it. */
    private fun fromStartScreen(): Settings {
        // Building the drawer screen writes "drawer" to MyPref before Settings reads it.
        val home = Robolectric.buildActivity(NavigationDrawerActivity::class.java).setup().get()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_settings, 0)
        return Robolectric.buildActivity(Settings::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** Settings as the lyrics screen opens it, after the player. */
    private fun afterThePlayer(): Settings {
        // With "main" stored, Settings opens without its entry cover.
        prefs("MyPref").edit().putString("activity", "main").commit()
        return Robolectric.buildActivity(Settings::class.java, Intent()).setup().get()
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * The position serves as both the item index and its id.
     */
    private fun AlertDialog.choose(item: Int) = listView.performItemClick(null, item, item.toLong())


    /**
     * null when Settings started nothing.
     */
    private fun started(settings: Settings) = shadowOf(settings).nextStartedActivity?.component?.className

    @Test
    fun hindiOkStoresItChangesTheTextsAndReturnsToTheStartScreen() {
        val settings = fromStartScreen()
        // Position 1 is Hindi: OK stores "hi", retitles the screen, finishes it, and returns to
        // the start screen.
        dialog().choose(1)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        assertEquals("hi", prefs("Language_Change").getString("language", null))
        assertEquals("भाषा चुनें", settings.findViewById<TextView>(R.id.tv_laguage).text.toString())
        assertEquals("सेटिंग्स", settings.findViewById<Toolbar>(R.id.app_bar).title)
        assertTrue(settings.isFinishing)
        assertEquals(NavigationDrawerActivity::class.java.name, started(settings))
    }

    @Test
    fun cancelStoresNoLocaleAndTheChoiceShowsWhenReopened() {
        val settings = fromStartScreen()
        // Position 2 is Gujarati. Cancel stores no language, yet a fresh Settings still shows that
        // choice in both the radio button and the dialog.
        dialog().choose(2)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).press()
        assertNull(prefs("Language_Change").getString("language", null))
        assertFalse(dialog().isShowing)
        assertFalse(settings.isFinishing)
        val again = fromStartScreen()
        assertTrue(again.findViewById<RadioButton>(R.id.GUJARATI).isChecked)
        assertEquals(2, dialog().listView.checkedItemPosition)
    }

    @Test
    fun toolbarNavigationOpensTheStartScreen() {
        val settings = fromStartScreen()
        val toolbar = settings.findViewById<Toolbar>(R.id.app_bar)
        assertEquals(settings.getString(R.string.menu_Settings), toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(settings.isFinishing)
        assertEquals(NavigationDrawerActivity::class.java.name, started(settings))
    }

    @Test
    fun homeButtonClosesAfterItsAnimation() {
        val settings = afterThePlayer()
        // The home button first plays its animation and finishes only when that ends.
        settings.findViewById<View>(R.id.flot_home).performClick()
        assertFalse(settings.isFinishing)
        idle(1000)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun entryAnimationUnlessOpenedAfterThePlayer() {
        val settings = fromStartScreen()
        val decor = settings.window.decorView as ViewGroup
        // The count includes the entry cover; after 1000 ms the cover is gone and there is one
        // child fewer.
        val covered = decor.childCount
        idle(1000)
        assertEquals(covered - 1, decor.childCount)

        val after = afterThePlayer()
        // Opened after the player, Settings has one child fewer from the start, because no cover
        // was added.
        assertEquals(covered - 1, (after.window.decorView as ViewGroup).childCount)
        // Opened without "activityname", OK only closes Settings.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        assertTrue(after.isFinishing)
        assertNull(started(after))
    }
}

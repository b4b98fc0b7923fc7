/*
 * Robolectric tests of LyricsPage opened with "No" set to "1". They cover the title and body
 * texts, the text-size buttons, back, the player-count broadcast, the language button's animation
 * into Settings and the saved language. Frames are paused before each test, so animations and
 * posted work advance only through idle.
 */
package com.lorlano.jalarambavani

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LyricsPageTest {
    /**
     * Without the pause, ActSwitchAnimTool's 500 ms animations could end before the cover is
     * counted.
     */
    @Before
    fun frames() = pauseFrames()


    /**
     * setup() runs the activity through create, start and resume.
     */
    private fun open() = Robolectric.buildActivity(LyricsPage::class.java, Intent().putExtra("No", "1")).setup()

    private fun LyricsPage.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTitleAndScrollableLyrics() {
        val page = open().get()
        assertEquals(page.getString(R.string.chalisa), page.text(R.id.txtTitle))
        assertEquals(page.getString(R.string.tv_chalisha), page.text(R.id.txtBody))
        assertTrue(page.findViewById<TextView>(R.id.txtBody).movementMethod is ScrollingMovementMethod)
        // AdView here only stores its listener, so a non-null listener shows the page set one.
        assertNotNull(page.findViewById<AdView>(R.id.admob_adview).adListener)
    }

    @Test
    fun minusAndPlusChangeTheTextBy1sp() {
        val page = open().get()
        val body = page.findViewById<TextView>(R.id.txtBody)
        // scaledDensity is pixels per sp, and each tap changes the size by 1 sp; one minus then
        // two plus ends 1 sp above the starting size.
        val sp = page.resources.displayMetrics.scaledDensity
        val size = body.textSize
        page.findViewById<View>(R.id.imgTextMinus).performClick()
        assertEquals(size - sp, body.textSize, 0.01f)
        page.findViewById<View>(R.id.imgTextPlus).performClick()
        page.findViewById<View>(R.id.imgTextPlus).performClick()
        assertEquals(size + sp, body.textSize, 0.01f)
    }

    @Test
    fun backCloses() {
        val page = open().get()
        page.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun showsThePlayersCountOnceUntilDestroyed() {
        val controller = open()
        val page = controller.get()
        var shown = 0
        // Counts text changes, to prove the receiver updates the label exactly once per broadcast.
        page.findViewById<TextView>(R.id.txtCount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { shown++ }
        })
        // The same action and key that MainActivityTest sees the player send.
        val count = Intent("MEDIA_PLAYER_COUNT").putExtra("counter", "3")
        LocalBroadcastManager.getInstance(page).sendBroadcast(count)
        // LocalBroadcastManager delivers through a main-looper handler, so one frame must run.
        idle(0)
        assertEquals("Count:3", page.text(R.id.txtCount))
        assertEquals(1, shown)
        // After destroy, the second broadcast changes nothing, so the page's receiver is gone by
        // then.
        controller.pause().stop().destroy()
        LocalBroadcastManager.getInstance(page).sendBroadcast(count)
        idle(0)
        assertEquals(1, shown)
    }

    @Test
    fun languageButtonSpreadsIntoSettingsAndShrinksBackOnResume() {
        val controller = open()
        val page = controller.get()
        val decor = page.window.decorView as ViewGroup
        val views = decor.childCount
        page.findViewById<View>(R.id.imgLang).performClick()
        // The click adds the cover before any frame runs.
        assertEquals(views + 1, decor.childCount)
        // 1000 ms passes the 500 ms spread, so Settings has started; the cover stays, waiting for
        // resume.
        idle(1000)
        assertEquals(Settings::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(views + 1, decor.childCount)
        // Coming back to resume makes the page shrink the same cover, which is removed once that
        // animation ends.
        controller.pause().stop().restart().start().resume()
        idle(1000)
        assertEquals(views, decor.childCount)
    }

    @Test
    fun resumeShowsTheSavedLanguage() {
        // The store that Settings' OK writes; the page reads "gu" from it to show the Gujarati
        // title.
        RuntimeEnvironment.getApplication().getSharedPreferences("Language_Change", Context.MODE_PRIVATE)
            .edit().putString("language", "gu").commit()
        val page = open().get()
        assertEquals("જલારામ બાવની", page.text(R.id.txtTitle))
    }
}

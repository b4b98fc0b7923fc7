/*
 * Robolectric tests of the MainActivity player screen, built on ShadowMediaPlayer. Before each
 * test, fake lengths are registered for the three raw sounds, every MediaPlayer the activity
 * creates is recorded, and frames are paused. The activity shows a count dialog as soon as it
 * starts. The tests press that dialog's buttons, advance time with idle, and check the play icon,
 * the count label, the count broadcasts, the players' states and the audio-focus handling.
 */
package com.lorlano.jalarambavani

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Keeps every player created, including released ones, so playing() can search them by data
     * source.
     */
    private val players = ArrayList<MediaPlayer>()

    /**
     * ShadowMediaPlayer matches media info by data source, so this URI must equal the one the
     * player is created from.
     */
    private fun sound(raw: Int) = DataSource.toDataSource("android.resource://com.lorlano.jalarambavani/$raw")

    @Before
    fun sounds() {
        // MediaInfo takes a duration and a preparation delay: bavani lasts 4000 ms and prepares at
        // once.
        for ((raw, ms) in listOf(R.raw.bavani to 4000, R.raw.bell to 1500, R.raw.shankhsound to 2000)) {
            ShadowMediaPlayer.addMediaInfo(sound(raw), ShadowMediaPlayer.MediaInfo(ms, 0))
        }
        // The listener fires for each new MediaPlayer, whether made by the constructor or by
        // create.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        pauseFrames()
    }

    private fun playing(raw: Int) = players.any { shadowOf(it).dataSource == sound(raw) && it.isPlaying }


    private fun start() =
        Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("No", "1")).setup().get()

    /**
     * Every test reads this right after start(), because the count dialog opens on start.
     */
    private fun countDialog() = ShadowDialog.getLatestDialog() as AlertDialog


    /**
     * createdFromResId tells which drawable the play button currently shows.
     */
    private fun MainActivity.icon() = shadowOf(findViewById<ImageView>(R.id.ivPlay).drawable).createdFromResId

    @Test
    fun chosenCountRepeatsThenStops() {
        val activity = start()
        val counts = ArrayList<String?>()
        // Collects the "counter" extra of each count broadcast, in order.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                counts.add(intent.getStringExtra("counter"))
            }
        }, IntentFilter("MEDIA_PLAYER_COUNT"))
        val dialog = countDialog()
        dialog.listView.performItemClick(null, 2, 2) // "3 Time"
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).press()
        assertEquals(R.drawable.pause, activity.icon())
        assertTrue(activity.mpPlayer!!.isPlaying)

        // With three plays of 4000 ms each, the label shows the play in progress. At 4100 ms the
        // second play is running and "2" shows. By 8100 ms the broadcasts are "2" and "3". By
        // 12100 ms the third play has ended and playback stops on the play icon.
        idle(4100)
        assertEquals("2", activity.findViewById<TextView>(R.id.tvCount).text.toString())
        assertTrue(activity.mpPlayer!!.isPlaying)
        idle(4000)
        assertEquals(listOf("2", "3"), counts)
        idle(4000)
        assertEquals("3", activity.findViewById<TextView>(R.id.tvCount).text.toString())
        assertFalse(activity.mpPlayer!!.isPlaying)
        assertEquals(R.drawable.ic_white_play, activity.icon())
        // After the count is done, a tap starts the player again.
        activity.findViewById<ImageView>(R.id.ivPlay).performClick()
        assertTrue(activity.mpPlayer!!.isPlaying)
        assertEquals(R.drawable.pause, activity.icon())
    }

    @Test
    fun countTapReopensTheChoiceAndCancelCloses() {
        val activity = start()
        // Position 10 is checked and then cancelled, yet the reopened dialog still has 10 checked,
        // and cancel never starts playback.
        countDialog().listView.performItemClick(null, 10, 10) // "108 Time"
        countDialog().getButton(AlertDialog.BUTTON_NEGATIVE).press()
        activity.findViewById<TextView>(R.id.tvCount).performClick()
        val again = countDialog()
        assertTrue(again.isShowing)
        assertEquals(10, again.listView.checkedItemPosition)
        again.getButton(AlertDialog.BUTTON_NEGATIVE).press()
        assertFalse(again.isShowing)
        assertFalse(activity.mpPlayer!!.isPlaying)
    }

    @Test
    fun okWhilePlayingRestartsOnTheNewPlayer() {
        val activity = start()
        // OK with the preset choice starts playback.
        countDialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        val old = activity.mpPlayer
        activity.findViewById<TextView>(R.id.tvCount).performClick()
        // A second OK while playing releases the old player, which ends in END, and plays a new
        // one.
        countDialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).state)
        assertTrue(activity.mpPlayer!!.isPlaying)
        assertEquals(R.drawable.pause, activity.icon())
    }

    @Test
    fun playPauseSwapsTheIcon() {
        val activity = start()
        // Cancel leaves the player idle, so the first tap plays and the second pauses.
        countDialog().getButton(AlertDialog.BUTTON_NEGATIVE).press()
        val play = activity.findViewById<ImageView>(R.id.ivPlay)
        play.performClick()
        assertTrue(activity.mpPlayer!!.isPlaying)
        assertEquals(R.drawable.pause, activity.icon())
        play.performClick()
        assertFalse(activity.mpPlayer!!.isPlaying)
        assertEquals(R.drawable.ic_white_play, activity.icon())
    }

    @Test
    fun bellSwingsBothBellsAndConchSounds() {
        val activity = start()
        // A tap on one bell rings the bell sound and animates both bells, but not the conch.
        activity.findViewById<ImageView>(R.id.ivBell2).performClick()
        assertTrue(playing(R.raw.bell))
        assertNotNull(activity.findViewById<ImageView>(R.id.ivBell1).animation)
        assertNotNull(activity.findViewById<ImageView>(R.id.ivBell2).animation)
        assertFalse(playing(R.raw.shankhsound))
        activity.findViewById<ImageView>(R.id.ivShank).performClick()
        assertTrue(playing(R.raw.shankhsound))
    }

    @Test
    fun flowerButtonStartsAndStopsTheFall() {
        val activity = start()
        val drops = activity.findViewById<DropAnimationView>(R.id.drop_animation_view)
        assertEquals(0, drops.childCount)
        activity.findViewById<ImageView>(R.id.ivFlo).performClick()
        // One child per drawable id.
        assertEquals(10, drops.childCount)
        // The first drop has no start delay and falls for at least 3000 ms, so between 1000 and
        // 1500 ms it is still on its first pass and must move down.
        idle(1000)
        val first = drops.getChildAt(0)
        val y = first.translationY
        idle(500)
        assertTrue(first.translationY > y)
        activity.findViewById<ImageView>(R.id.ivFlo).performClick()
        // The second tap calls stopAnimation, which removes every drop.
        assertEquals(0, drops.childCount)
    }

    @Test
    fun lyricsButtonOpensLyricsOfTheSameText() {
        val activity = start()
        activity.findViewById<ImageView>(R.id.ivLyrics).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LyricsPage::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("No"))
    }

    @Test
    fun backReleasesThePlayerAndOpensTheStartScreen() {
        val activity = start()
        // AdView here keeps only the listener.
        assertNotNull(activity.findViewById<AdView>(R.id.admob_adview).adListener)
        countDialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        val player = activity.mpPlayer
        activity.onBackPressed()
        // Back releases the current player, finishes, and opens the start screen.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(activity.isFinishing)
        assertEquals(NavigationDrawerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun audioFocusPausesResumesAndReleases() {
        val activity = start()
        countDialog().getButton(AlertDialog.BUTTON_POSITIVE).press()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener the activity passed with its last audio-focus request.
        val listener = shadowOf(audio).lastAudioFocusRequest.listener
        // A transient loss pauses playback, and a gain resumes it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(activity.mpPlayer!!.isPlaying)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(activity.mpPlayer!!.isPlaying)
        // After a user pause, a gain does not resume; only a pause caused by focus loss is undone.
        activity.findViewById<ImageView>(R.id.ivPlay).performClick()
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(activity.mpPlayer!!.isPlaying)
        val player = activity.mpPlayer
        // A call on the released player throws, as on a device.
        shadowOf(player).invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT
        // A permanent loss releases the player. The following play tap and back must not call it,
        // or the ASSERT behaviour fails the test.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        activity.findViewById<ImageView>(R.id.ivPlay).performClick()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

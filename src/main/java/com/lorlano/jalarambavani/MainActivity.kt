/*
 * Plays one audio track a chosen number of times in a row, with tap-triggered bell, conch and
 * falling-flower effects, a banner ad and an interstitial ad. On start, initView records this
 * screen in shared preferences, shows the repeat-count dialog, builds the players, wires the taps
 * and requests audio focus. The dialog sets maxCount. The main player's completion listener
 * compares count against maxCount, rewinding and restarting the track and broadcasting the new
 * count until the limit is reached, then resetting. The flag field is the play/pause toggle shared
 * by playClick, the completion listener and audio-focus changes. Leaving by back stops the player,
 * gives up focus, shows the interstitial if it is loaded and opens the drawer screen.
 */
package com.lorlano.jalarambavani

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    /**
     * Incremented each time the main track reaches its end, in either completion listener,
     * including the final repetition.
     */
    var completions: Int = 0
    lateinit var mpbell: MediaPlayer
    /**
     * Main track player; it is created only when stringNo is "1", and set to null when released on
     * permanent focus loss.
     */
    var mpPlayer: MediaPlayer? = null
    /**
     * Chosen repeat total as a decimal string, parsed with toInt on every completion; it stays "1"
     * until a dialog item is tapped.
     */
    var maxCount: String = "1"
    var imax: Int = 0
    var period_String: String? = null
    /**
     * Index of the last tapped dialog item, so that reopening the dialog preselects it.
     */
    var inputSelection: Int = 0
    /**
     * Set to 1 when playback starts and to 0 when it is paused or the last repetition ends, always
     * the opposite of flag.
     */
    private var playpauseflag = 0
    private lateinit var mpShank: MediaPlayer
    lateinit var stringNo: String
    private var animationBell: Animation? = null
    /**
     * True means the next flowerClick starts the flower drop; false means it stops it.
     */
    var isFlowerBool = true
    /**
     * True means the next playClick starts the track; false means the track is playing and the
     * next tap pauses it.
     */
    var flag = true
    /**
     * One-based number of the repetition now playing, shown in tvCount.
     */
    var count: Int = 1
    lateinit var mAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var mAudioManager: AudioManager
    private var sharedpreferences: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        initView()
    }

    private fun initView() {

        // The activity must be started with a string extra "No"; without the extras or the key,
        // the !! throws here.
        stringNo = intent.extras!!.getString("No")!!

        sharedpreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

        // Stores "main" under "activity" in "MyPref"; commit writes synchronously before setup
        // goes on.
        val editor = sharedpreferences!!.edit()
        editor.putString("activity", "main")
        editor.commit()
        // show() does not block, so setup continues while the dialog is open; pressing OK later
        // rebuilds the players through startPlaying.
        mantraPopUP()
        startPlaying()
        // The players that startPlaying() just built are built again below, so they are released.
        mpPlayer?.release()
        mpbell.release()
        mpShank.release()
        if (stringNo == "1") {
            mpPlayer = MediaPlayer.create(this, R.raw.bavani)
        }
        mpbell = MediaPlayer.create(this, R.raw.bell)
        mpShank = MediaPlayer.create(this, R.raw.shankhsound)

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Passing this as the listener routes focus events to onAudioFocusChange.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        findViewById<ImageView>(R.id.ivBell1).setOnClickListener {
            bellClick()
        }
        findViewById<ImageView>(R.id.ivBell2).setOnClickListener {
            bellClick()
        }
        findViewById<ImageView>(R.id.ivFlo).setOnClickListener {
            flowerClick()
        }
        findViewById<ImageView>(R.id.ivShank).setOnClickListener {
            shankClick()
        }
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            playClick()
        }
        findViewById<ImageView>(R.id.ivLyrics).setOnClickListener {
            lyricsClick()
        }
        findViewById<TextView>(R.id.tvCount).text = count.toString()

        findViewById<TextView>(R.id.tvCount).setOnClickListener {
            mantraPopUP()
        }

        flowerClick()

        // Example with maxCount "3": the first finish moves count from 1 to 2 and restarts, the
        // second moves it to 3 and restarts, and the third finds 3 not below 3 and resets, so the
        // track plays three times.
        mpPlayer!!.setOnCompletionListener {
            completions++
            val maxTimes = maxCount.toInt()

            if (count < maxTimes) {
                count++

                val intent = Intent("MEDIA_PLAYER_COUNT")
                intent.putExtra("counter", count.toString())
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                Log.d("--count", "" + count)

                // After completion the position is at the end, so the track is rewound before
                // start.
                it.seekTo(0)
                it.start() // play again

                findViewById<TextView>(R.id.tvCount).text = count.toString() //display on screeen

            } else {
                // A stopped MediaPlayer cannot start until it is prepared again; prepare() here
                // runs synchronously on this thread.
                mpPlayer?.stop()
                // Prepared again and counted from 1, so the next play tap replays all the repeats.
                mpPlayer?.prepare()
                // flag true and playpauseflag 0 make the toggle read as stopped, matching the play
                // icon set below.
                flag = true
                playpauseflag = 0
                count = 1
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.ic_white_play)
            }
        }

        admobAdd()
    }
    /**
     * Initializes Mobile Ads, loads the banner into admob_adview, then creates and loads the
     * interstitial; mInterstitialAd must be set here before onBackClick reads it.
     */
    fun admobAdd(){
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.admob_adview)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
            }
        }
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-3940256099942544/1033173712"//test

        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
                // Load the next interstitial once this one is closed.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * Called from initView and from the dialog's OK button; it rebuilds the bell, conch and main
     * players, asks for focus, rewires the same taps as initView and toggles the flowers once.
     */
    private fun startPlaying() {
        // The player this replaces is released, and the play toggle starts from not playing.
        mpPlayer?.release()
        flag = true
        if (stringNo == "1") {
            mpPlayer = MediaPlayer.create(this, R.raw.bavani)
        }
        mpbell = MediaPlayer.create(this, R.raw.bell)
        mpShank = MediaPlayer.create(this, R.raw.shankhsound)

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        findViewById<ImageView>(R.id.ivBell1).setOnClickListener {
            bellClick()
        }
        findViewById<ImageView>(R.id.ivBell2).setOnClickListener {
            bellClick()
        }
        findViewById<ImageView>(R.id.ivFlo).setOnClickListener {
            flowerClick()
        }
        findViewById<ImageView>(R.id.ivShank).setOnClickListener {
            shankClick()
        }
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            playClick()
        }
        findViewById<ImageView>(R.id.ivLyrics).setOnClickListener {
            lyricsClick()
        }
        findViewById<TextView>(R.id.tvCount).text = count.toString()

        findViewById<TextView>(R.id.tvCount).setOnClickListener {
            mantraPopUP()
        }

        flowerClick()

        // Same repeat rule as in initView: restart while count is below maxCount, otherwise stop,
        // prepare and reset to 1.
        mpPlayer!!.setOnCompletionListener {
            completions++
            val maxTimes = maxCount.toInt()

            if (count < maxTimes) {
                count++

                val intent = Intent("MEDIA_PLAYER_COUNT")
                intent.putExtra("counter", count.toString())
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                Log.d("--count", "" + count)

                it.seekTo(0)
                it.start() // play again

                findViewById<TextView>(R.id.tvCount).text = count.toString() //display on screeen

            } else {
                mpPlayer?.stop()
                // Prepared again and counted from 1, so the next play tap replays all the repeats.
                mpPlayer?.prepare()
                flag = true
                playpauseflag = 0
                count = 1
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.ic_white_play)
            }
        }
    }
    /**
     * Order matters: the main player is stopped and released, and focus is abandoned so no further
     * focus callbacks reach it, before the ad is shown and the drawer screen is opened.
     */
    fun onBackClick() {

        if (mpPlayer != null) {
            mpPlayer?.stop()
            mpPlayer?.release()
        }
        mAudioManager.abandonAudioFocus(this)
        // If the interstitial has not finished loading, the user leaves without seeing an ad.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
        // finish() removes this screen, so going back from the drawer does not return here.
        startActivity(Intent(applicationContext, NavigationDrawerActivity::class.java))
        finish()
    }


    /**
     * Single-choice dialog for the repeat total; tapping an item changes maxCount at once, before
     * OK or Cancel is pressed.
     */
    fun mantraPopUP() {

        val items1 = arrayOf(
            "1 Time",
            "2 Time",
            "3 Time",
            "5 Time",
            "7 Time",
            "9 Time",
            "11 Time",
            "21 Time",
            "31 Time",
            "51 Time",
            "108 Time",
            "1008 Time"
        )

        val builder = AlertDialog.Builder(this@MainActivity, R.style.MyAlertDialogStyle)
        builder.setTitle(getString(R.string.player_Settings_mantra))
        builder.setSingleChoiceItems(items1, inputSelection) { _, which ->
            inputSelection = which
            period_String = items1[which]
            // Example: "21 Time" becomes "21 " after the replace, "21" after the trim, and toInt
            // then toString gives maxCount "21".
            period_String = period_String!!.replace("Time", "")
            println("onclick" + period_String!!.trim { it <= ' ' })
            maxCount =
                period_String!!.trim { it <= ' ' }.toInt().toString()
        }

        // OK broadcasts the chosen count under "NAME", rebuilds the players, then starts play.
        builder.setPositiveButton("OK") { dialog, id ->

            val intent = Intent("NAME")
            intent.putExtra("name", "1")
            intent.putExtra("count", maxCount)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            dialog.dismiss()
            startPlaying()
            // startPlaying() set flag to true, so this toggle starts playback.
            playClick()
        }
        // Cancel broadcasts the same extras as OK, including a count changed by an item tap, but
        // neither rebuilds the players nor starts playback.
        builder.setNegativeButton("Cancel") { dialog, id ->
            val intent = Intent("NAME")
            intent.putExtra("name", "1")
            intent.putExtra("count", maxCount)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            dialog.dismiss()
        }
        // Dialog buttons exist only after show(), so their colours are set afterwards.
        val dialog1 = builder.show()
        dialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
        dialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColorStateList(R.color.toolbarcolor))
    }

    private fun lyricsClick() {
        // Opens the lyrics screen with the same "No" this activity was started with.
        val intent = Intent(this, LyricsPage::class.java)
        intent.putExtra("No",stringNo)
        startActivity(intent)
    }

    /**
     * Toggles on flag; the ?. calls make a tap do nothing to audio when no main player exists,
     * while the icon and flags still change.
     */
    private fun playClick() {
        if (flag) {
            mpPlayer?.start()
            findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.pause)
            flag = false
            playpauseflag = 1
        } else {
            if (mpPlayer != null) {
                mpPlayer?.pause()
            }
            findViewById<ImageView>(R.id.ivPlay).setImageResource(R.drawable.ic_white_play)
            flag = true
            playpauseflag = 0
        }
    }

    /**
     * Only the conch's latest player is kept in the field.
     */
    private fun shankClick() {
        // A new player per tap lets repeated taps overlap; the field holds only the latest one,
        // and each is released when it finishes.
        mpShank = MediaPlayer.create(this, R.raw.shankhsound)
        mpShank.setOnCompletionListener { it.release() }
        mpShank.start()
    }

    /**
     * The ten identical drawables are set again on every call; the drop then starts or stops
     * depending on isFlowerBool.
     */
    private fun flowerClick() {
        val dropAnimationView = findViewById<DropAnimationView>(R.id.drop_animation_view)
        dropAnimationView.setDrawables(
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower,
            R.drawable.flower
        )
        if (isFlowerBool) {
            dropAnimationView.startAnimation()
            // bringToFront draws the falling flowers above the other views.
            dropAnimationView.bringToFront()
            isFlowerBool = false
        } else {
            dropAnimationView.stopAnimation()
            isFlowerBool = true
        }
    }

    private fun bellClick() {
        // A new player per tap lets bell sounds overlap; each one releases itself when it
        // finishes.
        mpbell = MediaPlayer.create(this, R.raw.bell)
        mpbell.setOnCompletionListener { it.release() }
        animationBell = AnimationUtils.loadAnimation(this, R.anim.bellanimation)
        mpbell.start()
        // The same animation object drives both bell images, so they swing together.
        findViewById<ImageView>(R.id.ivBell1).startAnimation(animationBell)
        findViewById<ImageView>(R.id.ivBell2).startAnimation(animationBell)
    }

    /**
     * Pausing here does not change flag, so the icon still shows pause and a later focus gain
     * resumes playback; after a permanent loss mpPlayer is null, so a gain does nothing.
     */
    override fun onAudioFocusChange(focusChange: Int) {

        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Pause playback
            if (mpPlayer != null) mpPlayer?.pause()
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // Pause playback
            if (mpPlayer != null) mpPlayer?.pause()
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Permanent loss of audio focus
            releaseMediaPlayer()
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Resume playback, unless the user paused it or it finished
            if (!flag) mpPlayer?.start()
        }
    }

    /**
     * Nulling the field makes later ?. calls on mpPlayer skip instead of touching a released
     * player.
     */
    private fun releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (mpPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mpPlayer?.release()
            mpPlayer = null
        }
    }

    /**
     * Default back handling runs first, then onBackClick releases the player, gives up focus and
     * opens the drawer screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        onBackClick()
    }

}

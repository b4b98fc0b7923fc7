/*
 * Shows a full-screen lyrics screen with a banner ad, where the launching intent's "No" extra
 * decides the title and body text. Each run of initView re-applies the language saved in the
 * "Language_Change" preferences. It also rewires the back, text-size and language buttons, and
 * rebuilds the ActSwitchAnimTool aimed at Settings. It then re-registers a local receiver for
 * "MEDIA_PLAYER_COUNT" broadcasts, which update the count label. onCreate and onResume both call
 * initView, so all of this repeats each time the screen returns to the foreground, and the
 * receiver stays registered until onDestroy.
 */
package com.lorlano.jalarambavani

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import java.util.Locale

class LyricsPage : AppCompatActivity() {
    /**
     * Assigned in admobAdd, so it is usable only after onCreate has run.
     */
    lateinit var mAdView: AdView
    /**
     * Set from the "No" extra in initView, and only the value "1" changes the displayed text.
     */
    lateinit var stringNo:String
    private var lang_name: String? = null
    /**
     * Reopened from the "Language_Change" file on every onResume and initView call.
     */
    private var sharedpreferences: SharedPreferences? = null

    private lateinit var bManager: LocalBroadcastManager
    /**
     * Holds the locale most recently applied by changeLocale.
     */
    private lateinit var myLocale: Locale

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_lyrics_page)
        // initView also assigns bManager, which onDestroy relies on.
        initView()
        admobAdd()
    }

    /**
     * Initializes the ads SDK and requests one banner for the admob_adview view. The completion
     * callback and every listener callback are empty, so load results are not acted on.
     */
    fun admobAdd() {
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
        })

        mAdView = findViewById(R.id.admob_adview)
        val adRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)

        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            override fun onAdClosed() {}
        }
    }


    override fun onResume() {
        // initTool creates the tool during initView in onCreate, so it is normally set by the
        // first resume.
        val tool = mActSwitchAnimTool ?: return

        // When the tool reports it is waiting for a resume, it is switched to anim type 1, its
        // waiting flag is cleared and build is called.
        if (tool.isWaitingResume()) {
            tool.setAnimType(1)
                .setIsWaitingResume(false).build()
        }


        sharedpreferences = getSharedPreferences("Language_Change", Context.MODE_PRIVATE)
        lang_name = sharedpreferences!!.getString("language", null)
        System.out.println("language$lang_name")
        // Null or empty means no language was saved, so the current locale is kept.
        if (lang_name != null && lang_name!!.isNotEmpty()) {
            changeLocale(lang_name!!)
        }
        // The locale is applied before initView so that the title and body strings set there come
        // from the saved language's resources.
        initView()
        super.onResume()
    }


    /**
     * Sets both the JVM default locale and the base context's resource configuration. The new
     * Configuration carries only the locale, with its other fields at their defaults. An empty
     * code is ignored.
     */
    fun changeLocale(lang: String) {
        if (lang.equals("", ignoreCase = true)) return
        myLocale = Locale(lang)
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
    }

    private var mActSwitchAnimTool: ActSwitchAnimTool? = null
    private fun initView() {
        val bundle = intent.extras
        // The extras bundle and the "No" string must both be present, or the !! throws.
        stringNo= bundle!!.getString("No")!!
        // Any other value leaves the title and body as defined in the layout.
        if (stringNo=="1") {
            findViewById<AppCompatTextView>(R.id.txtTitle).setText(R.string.chalisa)
            findViewById<AppCompatTextView>(R.id.txtBody).setText(R.string.tv_chalisha)
        }

        sharedpreferences = getSharedPreferences("Language_Change", Context.MODE_PRIVATE)
        lang_name = sharedpreferences!!.getString("language", null)
        System.out.println("language$lang_name")
        if (lang_name != null && lang_name!!.isNotEmpty()) {
            changeLocale(lang_name!!)
        }
        // Lets the body TextView scroll its own text when the text is taller than the view.
        findViewById<AppCompatTextView>(R.id.txtBody).setMovementMethod(ScrollingMovementMethod())
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })


        findViewById<AppCompatImageView>(R.id.imgTextMinus).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                smallText()
            }
        })

        findViewById<AppCompatImageView>(R.id.imgTextPlus).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                bigText()
            }
        })

        findViewById<AppCompatImageView>(R.id.imgLang).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                languagePopUp()
            }
        })



        initTool()
        receivedBroadcast()


    }



    private  fun initTool() {

        val intent = Intent(this, Settings::class.java)

        // A new tool is built on every initView call and replaces the previous one. It targets the
        // language icon, uses the same red for start and end colour, and is given the Settings
        // intent.
        mActSwitchAnimTool = ActSwitchAnimTool(this)
            .setAnimType(0)
            .target(findViewById<AppCompatImageView>(R.id.imgLang))
            .setShrinkBack(true)
            .setmColorStart(Color.parseColor("#ff0000"))
            .setmColorEnd(Color.parseColor("#ff0000"))
            .startActivity(intent, false)

    }


    private fun languagePopUp() {
        // The !! throws if initTool has not run yet.
        mActSwitchAnimTool!!
                .setAnimType(0)
                .build()
    }
    private fun smallText() {
        // textSize is in pixels, and dividing by scaledDensity converts it to sp, the unit
        // setTextSize(Float) expects. So each tap removes 1sp: for example, 48px at scaledDensity
        // 3.0 is 16sp and becomes 15sp. No lower limit is checked.
        val pixels = findViewById<AppCompatTextView>(R.id.txtBody).textSize
        val dps: Float = pixels / resources.displayMetrics.scaledDensity
        findViewById<AppCompatTextView>(R.id.txtBody).setTextSize(dps - 1)

    }

    private fun bigText() {
        // Uses the same pixel-to-sp conversion as smallText, adding 1sp per tap with no upper
        // limit.
        val pixels = findViewById<AppCompatTextView>(R.id.txtBody).textSize
        val dps: Float = pixels / resources.displayMetrics.scaledDensity
        findViewById<AppCompatTextView>(R.id.txtBody).setTextSize(dps + 1)

    }
    fun receivedBroadcast()
    {
        // getInstance returns the same app-wide manager each time, so reassigning it here is
        // harmless.
        bManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("MEDIA_PLAYER_COUNT")
        // initView runs on every resume, so an earlier registration is dropped first.
        bManager.unregisterReceiver(bReceiver)
        bManager.registerReceiver(bReceiver, intentFilter)
    }

    override fun onDestroy() {
        // Removes the registration made by the most recent receivedBroadcast call.
        bManager.unregisterReceiver(bReceiver)
        super.onDestroy()
    }
    /**
     * This property is initialized when the activity is constructed, before onCreate reaches
     * receivedBroadcast, which registers it; onDestroy unregisters it.
     */
    private val bReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "MEDIA_PLAYER_COUNT") {
                // A missing extra gives null, which the concatenation shows as "Count:null".
                val counter = intent.getStringExtra("counter")
                findViewById<AppCompatTextView>(R.id.txtCount).setText("Count:" + counter)

            }
        }
    }


}

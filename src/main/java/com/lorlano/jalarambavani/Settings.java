/*
 * Shows a language picker for English, Hindi or Gujarati and applies the choice to the app's
 * resources. onCreate wires the toolbar and views, restores the saved choice from "MY_SHARED_PREF"
 * into the radio group and the shared fields, then opens a single-choice dialog with that choice
 * preselected. Picking an item saves its index and language code at once, while OK applies the
 * locale, relabels the screen, stores the code in "Language_Change" and closes the screen. The
 * call order matters: initViews must bind the radio group before LoadPreferences checks one of its
 * children, and LoadPreferences must set inputSelection before the dialog is built.
 */
package com.lorlano.jalarambavani;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class Settings extends AppCompatActivity {
    /**
     * Key under which the chosen item index (0, 1 or 2) is stored in "MY_SHARED_PREF".
     */
    final String KEY_SAVED_RADIO_BUTTON_INDEX = "SAVED_RADIO_BUTTON_INDEX";
    SharedPreferences sharedpreferences;
    /**
     * Index of the chosen dialog item, shared by the dialog, the save step and the radio group
     * restore.
     */
    int inputSelection;
    private ToolbarSetup toolbarSetup;
    RadioGroup radio, radios;
    RadioButton english, hindi, GUJARATI;
    Toolbar toolbar;
    TextView tv_laguage;
    private static Locale myLocale;
    FloatingActionButton flot_home;
    /**
     * Read from the "activity" key of "MyPref" and compared with "main" to choose whether the
     * entry animation plays.
     */
    String actiity_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        setupToolbar();
        initViews();
        LoadPreferences();
        // Runs on every create, so the picker opens as soon as the screen appears.
        show_language_popup();

        // Status bar colouring needs API 21 or later, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.toolbarcolor));
        }
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.app_bar);
        toolbarSetup = new ToolbarSetup();
        toolbarSetup.setup(this, toolbar, this, getString(R.string.menu_Settings), true, false, getFragmentManager());
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbarcolor));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // After the default back handling, NavigationDrawerActivity is started explicitly so back
        // always leads there.
        super.onBackPressed();
        Intent intent = new Intent(Settings.this, NavigationDrawerActivity.class);
        startActivity(intent);
        finish();
    }

    String selected_String = null;
    /**
     * Starts as "en" and is set again by LoadPreferences from the saved index.
     */
    String lang = "en";
    AlertDialog.Builder builder;

    public void show_language_popup() {

        // Item order fixes the index mapping 0 = en, 1 = hi, 2 = gu, which LoadPreferences uses to
        // get the code back from the saved index.
        final String[] items1 = {getString(R.string.btn_en), getString(R.string.btn_hi), getString(R.string.btn_GUJ)};
        builder = new AlertDialog.Builder(Settings.this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.language_Settings));
        builder.setSingleChoiceItems(items1, inputSelection, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The index and code are saved on every tap, before OK, so a later Cancel keeps
                // the new saved choice but does not apply the locale.
                inputSelection = item;
                selected_String = items1[item];

                if (selected_String != null) {
                    // Chooses the code by comparing the label text with the string resources, so
                    // it matches whatever the labels read in the current locale.
                    if (selected_String.equalsIgnoreCase(getString(R.string.btn_en))) {

                        lang = "en";
                    } else if (selected_String.equalsIgnoreCase(getString(R.string.btn_hi))) {
                        lang = "hi";

                    } else if (selected_String.equalsIgnoreCase(getString(R.string.btn_GUJ))) {
                        lang = "gu";
                    }
                    // SavePreferences also writes the current lang, which was set just above.
                    SavePreferences(KEY_SAVED_RADIO_BUTTON_INDEX, inputSelection);

                }


            }


        });
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The locale is applied and the screen relabelled before the code is stored and
                // the dialog is closed.
                changeLocale(lang);
                Context context = getApplicationContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("Language_Change", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("language", lang);
                // commit writes synchronously, so the code is on disk before this screen finishes.
                editor.commit();
                dialog.dismiss();

                // With an "activityname" extra the user goes to NavigationDrawerActivity; without
                // it the screen only closes.
                if((getIntent().getStringExtra("activityname")!=null)) {

                    Intent mStartActivity = new Intent(Settings.this, NavigationDrawerActivity.class);
                    startActivity(mStartActivity);
                 finish();
                }
                else{
                    finish();
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // The dialog buttons exist only after show, so they are styled after this call.
        final AlertDialog dialog = builder.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

         negativeButton.setTextColor(getResources().getColorStateList(R.color.red_500));

        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColorStateList(R.color.toolbarcolor));

    }

    public  void initViews() {
        tv_laguage = findViewById(R.id.tv_laguage);
        radio = findViewById(R.id.radios);
        english = findViewById(R.id.english);
        GUJARATI = findViewById(R.id.GUJARATI);
        hindi = findViewById(R.id.hindi);
        flot_home = findViewById(R.id.flot_home);
        flot_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The home button plays animation type 0 in one solid colour and closes this
                // screen when the animation ends.
                new ActSwitchAnimTool(Settings.this)
                        .setAnimType(0) // Set Animation Type
                        .target(flot_home) // Set View to begin animation
                        .setmColorStart(Color.parseColor("#A53B11")) // Gradient start color
                        .setmColorEnd(Color.parseColor("#A53B11")) // Gradient end color
                        .setCustomEndCallBack(new ActSwitchAnimTool.SwitchAnimCallback() { // Do something on animation end
                            @Override
                            public void onAnimationEnd() {
                                finish();
                            }

                            @Override
                            public void onAnimationUpdate(int color) {

                            }

                            @Override
                            public void onAnimationStart() {

                            }
                        })
                        .build();
            }
        });
        //stored value

        sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        actiity_name = sharedpreferences.getString("activity", null);

        // The entry animation from the launching intent plays unless the stored activity name is
        // "main".
        if (!(actiity_name.equalsIgnoreCase("main"))) {
            new ActSwitchAnimTool(this)
                    .receiveIntent(getIntent()) // Receive the intent from last activity
                    .setAnimType(1) // Set Animation Type
                    .target(flot_home) // Set View to begin animation
                    .build();

        }

    }

    /**
     * Stores the index under the given key and the current lang under "lanname" in one commit.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.putString("lanname", lang);
        editor.commit();
    }

    private void LoadPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", MODE_PRIVATE);
        // With nothing saved the index is 0, so English is selected.
        int savedRadioIndex = sharedPreferences.getInt(KEY_SAVED_RADIO_BUTTON_INDEX, 0);
        String lanname = sharedPreferences.getString("lanname", "");
        System.out.println("--inputSelection" + inputSelection);
        // The stored code is replaced right after by the one derived from the index, so only the
        // index decides lang.
        lang = lanname;
        inputSelection = savedRadioIndex;
        // Any index other than 0 or 1 maps to "gu"; for example, saved index 2 gives "gu".
        if (savedRadioIndex == 0) {
            lang = "en";
        } else if (savedRadioIndex == 1) {
            lang = "hi";
        } else {
            lang = "gu";
        }


        // The radio group child at the saved index is checked, so the child order must match the
        // dialog item order.
        RadioButton savedCheckedRadioButton = (RadioButton) radio.getChildAt(savedRadioIndex);
        savedCheckedRadioButton.setChecked(true);
    }

    public void changeLocale(String lang) {

        // An empty code leaves the locale unchanged.
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        // A fresh Configuration with only the locale set is passed to updateConfiguration on the
        // base context's resources.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Views already on screen keep their old text until they are given their strings again
        // under the new locale.
        updateTexts();
    }

    private void updateTexts() {
        // Each label is loaded again from its resource ID so it is shown in the newly applied
        // language.
        english.setText(R.string.btn_en);
        hindi.setText(R.string.btn_hi);
        GUJARATI.setText(R.string.btn_GUJ);
        tv_laguage.setText(R.string.language_Settings);
        toolbar.setTitle(R.string.menu_Settings);
        builder.setTitle(getString(R.string.language_Settings));

    }


}

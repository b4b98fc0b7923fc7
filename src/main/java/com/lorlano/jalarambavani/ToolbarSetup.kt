/*
 * Makes a toolbar the activity's action bar with a title and an optional back arrow, in one call.
 */
package com.lorlano.jalarambavani

import android.app.FragmentManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

class ToolbarSetup {
    /**
     * Makes the toolbar the activity's action bar with the given title; showBack shows the back
     * arrow. Settings passes the second flag and the fragment manager, which nothing here needs.
     */
    fun setup(
        activity: AppCompatActivity,
        toolbar: Toolbar,
        context: Context,
        title: String,
        showBack: Boolean,
        flag: Boolean,
        fragmentManager: FragmentManager
    ) {
        activity.setSupportActionBar(toolbar)
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        activity.supportActionBar!!.title = title
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(showBack)
    }
}

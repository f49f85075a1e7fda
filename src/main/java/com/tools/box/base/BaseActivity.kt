/*
 * Gives the app's screens a common base whose one helper draws the layout behind the status bar
 * and makes that bar transparent.
 */
package com.tools.box.base

import android.graphics.Color
import android.view.View

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    /**
     * Lays the content out under a transparent status bar.
     */
    fun immersionStatusBar() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}

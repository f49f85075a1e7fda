/*
 * Supplies the settings page: a single tappable text row, built in code, that opens
 * TipsSettingActivity.
 */
package com.tools.box.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.valmelor.android.wifimaster.TipsSettingActivity

object SettingPages {

    fun defaultFragment(): Fragment = SettingFragment()

    /** The settings page; its entry opens the tips screen. */
    class SettingFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply {
                text = "使用提示"
                textSize = 18f
                // Padding is given in pixels, so its size on screen varies with display density.
                setPadding(48, 48, 48, 48)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // This uses the fragment's startActivity, which needs the fragment to be attached
                // to its host when the row is tapped.
                setOnClickListener { startActivity(Intent(context, TipsSettingActivity::class.java)) }
            }
    }
}

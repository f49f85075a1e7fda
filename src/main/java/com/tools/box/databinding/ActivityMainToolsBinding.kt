/*
 * Holds the main tools layout's root and its three views, each looked up once by id so screens can
 * use them as fields. bind casts the root, so the cast fails unless the root is a LinearLayout.
 */
package com.tools.box.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.viewbinding.ViewBinding

import com.tools.box.R

class ActivityMainToolsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val container: FrameLayout,
    @JvmField val homeSetting: Button,
    @JvmField val search: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflating with no parent drops the root's layout_ attributes, and setContentView then
         * gives the root match-parent size.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainToolsBinding =
            bind(inflater.inflate(R.layout.activity_main_tools, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityMainToolsBinding = ActivityMainToolsBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.container),
            rootView.findViewById(R.id.home_setting),
            rootView.findViewById(R.id.search),
        )
    }
}

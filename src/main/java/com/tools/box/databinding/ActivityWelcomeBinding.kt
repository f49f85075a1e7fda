/*
 * Holds the welcome layout's FrameLayout root and its version text view. inflate builds the layout
 * with no parent, and bind finds the view once by id; bind's cast fails on any other root type.
 */
package com.tools.box.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.tools.box.R

class ActivityWelcomeBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val versionTv: TextView,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWelcomeBinding =
            bind(inflater.inflate(R.layout.activity_welcome, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityWelcomeBinding =
            ActivityWelcomeBinding(rootView as FrameLayout, rootView.findViewById(R.id.version_tv))
    }
}

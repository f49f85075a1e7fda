/*
 * Binds the shared title bar, a LinearLayout holding two text views. It has only bind, for a bar
 * already inflated inside another layout, which is how ActivityRunLayoutBinding uses it.
 */
package com.tools.box.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.tools.box.R

class TitleLayoutBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backIv: TextView,
    @JvmField val titleTv: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): TitleLayoutBinding = TitleLayoutBinding(
            rootView as LinearLayout,
            rootView.findViewById(R.id.back_iv),
            rootView.findViewById(R.id.title_tv),
        )
    }
}

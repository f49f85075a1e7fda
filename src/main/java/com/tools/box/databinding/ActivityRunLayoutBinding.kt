/*
 * Holds the run layout's root, its two Lottie views, the step text and the included title bar,
 * each found once by id. bind casts the root to LinearLayout, so any other root type fails at
 * once.
 */
package com.tools.box.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.airbnb.lottie.LottieAnimationView
import com.tools.box.R

class ActivityRunLayoutBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val includeTitle: TitleLayoutBinding,
    @JvmField val runAnimBottomView: LottieAnimationView,
    @JvmField val runAnimView: LottieAnimationView,
    @JvmField val stepRunNum: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRunLayoutBinding =
            bind(inflater.inflate(R.layout.activity_run_layout, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityRunLayoutBinding = ActivityRunLayoutBinding(
            rootView as LinearLayout,
            TitleLayoutBinding.bind(rootView.findViewById(R.id.include_title)),
            rootView.findViewById(R.id.run_anim_bottom_view),
            rootView.findViewById(R.id.run_anim_view),
            rootView.findViewById(R.id.step_run_num),
        )
    }
}

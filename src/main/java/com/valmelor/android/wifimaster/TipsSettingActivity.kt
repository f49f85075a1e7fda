/*
 * Shows a full-screen tip with a pulsing finger image and closes on the first touch. onCreate sets
 * the layout, then initViews starts an endlessly reversing animation on the finger and puts a
 * touch listener on the container that finishes the activity. The running set is kept in
 * animatorSet so that onDestroy can cancel it.
 */
package com.valmelor.android.wifimaster

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.valmelor.android.base_api_keep.R
import com.valmelor.android.base_api_keep.StringLookup

class TipsSettingActivity : AppCompatActivity() {

    companion object {
        /**
         * Finishes on any touch event, including the first down. Returning false leaves the event
         * unconsumed.
         */
        private fun onTipTouched(activity: TipsSettingActivity, v: View, event: MotionEvent): Boolean {
            activity.finish()
            return false
        }
    }

    private fun initViews() {
        val fingerPointer = findViewById<ImageView>(R.id.dialog_tips_finger)
        startFingerAnimation(fingerPointer)
        findViewById<FrameLayout>(R.id.tips_layout).setOnTouchListener { v, e ->
            onTipTouched(this, v, e)
        }
    }

    private fun startFingerAnimation(fingerPointer: ImageView) {
        StringLookup.decode(byteArrayOf(), byteArrayOf())
        StringLookup.decode(byteArrayOf(), byteArrayOf())
        // Each animator goes from 1 to 1.3 over 800 ms and then reverses, so one full pulse takes
        // 1.6 s and repeats forever.
        val fingerAnimator1 = ObjectAnimator.ofFloat(
            fingerPointer,
            StringLookup.decode(byteArrayOf(), byteArrayOf()),
            1f,
            1.3f
        )
        fingerAnimator1.duration = 800
        fingerAnimator1.repeatCount = ObjectAnimator.INFINITE
        fingerAnimator1.repeatMode = ObjectAnimator.REVERSE

        val fingerAnimator2 = ObjectAnimator.ofFloat(
            fingerPointer,
            StringLookup.decode(byteArrayOf(), byteArrayOf()),
            1f,
            1.3f
        )
        fingerAnimator2.duration = 800
        fingerAnimator2.repeatCount = ObjectAnimator.INFINITE
        fingerAnimator2.repeatMode = ObjectAnimator.REVERSE

        animatorSet = AnimatorSet()
        // play(...).with(...) starts both animators together so the two properties change in step.
        animatorSet?.play(fingerAnimator1)?.with(fingerAnimator2)
        animatorSet?.start()
    }

    var animatorSet: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tips_setting)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is required because the INFINITE repeat count means the set never ends on its own.
        animatorSet?.cancel()
    }
}

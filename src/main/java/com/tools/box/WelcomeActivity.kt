/*
 * Splash screen that, when isFirst reads true, shows WelcomeDialog and goes on only if the user
 * agrees. It then waits three seconds, opens ToolsMainActivity and finishes itself. On agreement
 * isFirst is set to false through PrefDelegate, so a later launch that reads false skips the
 * dialog.
 */
package com.tools.box

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.tools.box.base.BaseActivity
import com.tools.box.databinding.ActivityWelcomeBinding
import com.tools.box.utils.PrefDelegate

class WelcomeActivity : BaseActivity() {

    private var binding: ActivityWelcomeBinding? = null
    private var isFirst by PrefDelegate("isFirst", true)
    private val handler = Handler(Looper.getMainLooper())
    private val toMainRunnable = Runnable {
        startActivity(Intent(this@WelcomeActivity, ToolsMainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        getBinding().versionTv.text = "v1.0.0 版本"
        // A true value shows the agreement dialog; false jumps straight to the delayed start.
        when(isFirst) {
            true -> {
                WelcomeDialog().apply {
                    // DialogFragment.show commits its transaction asynchronously, so the callback
                    // set just after is in place before the user can answer.
                    show(supportFragmentManager, "dialog")
                    setCallback(object : WelcomeDialog.Callback {
                        override fun onResult(isAgree: Boolean) {
                            if(isAgree) {
                                isFirst = false
                                scheduleJump()
                            } else {
                                // Declining finishes the splash without scheduling the jump, so
                                // the main screen never opens.
                                finish()
                            }
                        }
                    })
                }
            }
            else -> {
                scheduleJump()
            }
        }
    }

    private fun scheduleJump() {
        // Runs toMainRunnable on the main looper after 3000 ms.
        handler.postDelayed(toMainRunnable, 3000)
    }

    /**
     * Throws a NullPointerException if called before onCreate assigns binding.
     */
    private fun getBinding(): ActivityWelcomeBinding = binding!!

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending jump, so leaving within the three seconds does not open
        // ToolsMainActivity from a destroyed screen.
        handler.removeCallbacks(toMainRunnable)
    }
}

/*
 * Shows a step-counting screen that does nothing until the user confirms a tips dialog. On confirm
 * it starts and binds StepService, plays two looping Lottie animations, and shows each step count
 * the service reports. The count arrives through an OnStepListener that serviceConnection installs
 * on the service once the binder arrives. onCreate must inflate the binding before initView runs,
 * since every view access goes through requireBinding. onDestroy unbinds only when serviceIntent
 * is set, which happens only in onConfirm.
 */
package com.tools.box

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieDrawable
import com.tools.box.databinding.ActivityRunLayoutBinding
import com.tools.box.listener.OnStepListener
import com.tools.box.step.service.StepService
import com.tools.box.utils.TipsRunningDialog

import java.text.SimpleDateFormat
import java.util.Date

class RunningActivity : AppCompatActivity() {

    private var isRunning = false
    private var binding: ActivityRunLayoutBinding? = null
    private var serviceIntent: Intent? = null

    /**
     * Throws a NullPointerException if read before onCreate assigns binding.
     */
    private val requireBinding: ActivityRunLayoutBinding
        get() = binding!!

    private fun initView() {
        requireBinding.includeTitle.backIv.setOnClickListener {
            finish()
        }
        requireBinding.includeTitle.titleTv.text = "记步"
        requireBinding.runAnimView.setAnimation("run_anim.json")
        // RESTART with INFINITE makes each animation loop from its first frame for as long as the
        // screen lives; neither plays until onConfirm.
        requireBinding.runAnimView.repeatMode = LottieDrawable.RESTART
        requireBinding.runAnimView.repeatCount = LottieDrawable.INFINITE
        requireBinding.runAnimBottomView.setAnimation("buttom_anim.json")
        requireBinding.runAnimBottomView.repeatMode = LottieDrawable.RESTART
        requireBinding.runAnimBottomView.repeatCount = LottieDrawable.INFINITE

        // The dialog opens at once; cancelling closes the screen, so no service is started or
        // bound.
        val dialog = TipsRunningDialog(this@RunningActivity, R.style.dialog)
        dialog.show()
        dialog.setCallback(object : TipsRunningDialog.Callback {
            override fun onCancel() {
                finish()
            }

            override fun onConfirm() {
                serviceIntent = Intent(this@RunningActivity, StepService::class.java)
                // Binding delivers the binder to serviceConnection. Starting the service as well
                // means, under Android's service rules, the unbind in onDestroy alone does not
                // destroy it.
                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                startService(serviceIntent)
                requireBinding.runAnimBottomView.playAnimation()
                requireBinding.runAnimView.playAnimation()
                Toast.makeText(this@RunningActivity, "开始记步", Toast.LENGTH_SHORT).show()
            }

        })
    }

    var serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Assumes the binder is a StepService.StepBinder; any other IBinder makes this cast
            // throw ClassCastException.
            val binder = service as StepService.StepBinder
            val stepService = binder.getService()
            // Assigning the listener replaces any listener the service already held. Each step
            // change then rewrites the step label.
            stepService.stepListener = object : OnStepListener {
                override fun onStepChanged(steps: Int) {

                    requireBinding.stepRunNum.text = "运动步数: $steps"

                }

            }
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }

    }

    private fun formatToday(): String {
        val date = Date(System.currentTimeMillis())
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRunLayoutBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        initView()
    }

    override fun onDestroy() {
        // serviceIntent is non-null only after onConfirm has bound the service. Unbinding a
        // connection that was never bound throws IllegalArgumentException, so the check keeps a
        // cancelled screen from crashing here.
        serviceIntent?.let { unbindService(serviceConnection) }
        super.onDestroy()
    }
}

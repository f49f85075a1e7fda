/*
 * Checks the step counter screen opened from the home list: its title, its tips dialog and what
 * each dialog button does. Confirming must start and bind StepService, play the animation and show
 * the count since the service's first reading. Leaving must unbind, and cancelling must close the
 * screen.
 */
package com.tools.box

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tools.box.step.service.StepService
import com.tools.box.utils.TipsRunningDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class StepCounterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    /**
     * A fake step counter is added before any service is created, so StepService.onCreate finds it
     * as the default sensor.
     */
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER).also { sensors.addSensor(it) }

    /** The step counter, opened from the home page, with its tips dialog. */
    private fun openStepCounter(): Pair<RunningActivity, TipsRunningDialog> {
        val main = start(ToolsMainActivity::class.java)
        (main.requireBinding.container.getChildAt(0) as android.widget.ListView).performItemClick(null, 0, 0)
        val running = startNext(main, RunningActivity::class.java)
        assertEquals("记步", running.findViewById<TextView>(R.id.title_tv).text.toString())
        // The screen shows TipsRunningDialog as it starts, so the latest dialog shown is taken to
        // be it.
        return running to ShadowDialog.getLatestDialog() as TipsRunningDialog
    }

    private fun steps(total: Float) {
        // Sends one cumulative reading to every registered listener, then lets the screen update.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(total)).build())
        idle()
    }

    @Test
    fun confirmCountsTheStepsTakenSinceTheServiceStarted() {
        val (running, dialog) = openStepCounter()
        // The host's part: the service that bindService reaches.
        val service = Robolectric.buildService(StepService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, StepService::class.java), service.onBind(Intent()))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming must also start the service, not only bind it.
        assertEquals(StepService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val anim = running.findViewById<LottieAnimationView>(R.id.run_anim_view)
        // Lottie loads its composition off the main thread, so this waits up to about 2 s (200 x
        // 10 ms), idling so the result can be delivered.
        for (i in 0 until 200) {
            if (anim.composition != null) break
            Thread.sleep(10)
            idle()
        }
        idle()
        assertTrue(anim.isAnimating)

        val label = running.findViewById<TextView>(R.id.step_run_num)
        // 5000 becomes the baseline and reports nothing new, so 5003 gives 3.
        steps(5000f)
        steps(5003f)
        assertEquals("运动步数: 3", label.text.toString())
        // A repeat of 5003 changes nothing. 5012 gives 12, counted from the same baseline and not
        // from the last reading.
        steps(5003f)
        steps(5012f)
        assertEquals("运动步数: 12", label.text.toString())

        // Leaving the screen unbinds it; the device then tells the service, which lets the screen go.
        controllers[running]!!.pause().stop().destroy()
        assertTrue(shadowOf(app).unboundServiceConnections.contains(running.serviceConnection))
        // This is called by hand because Robolectric doesn't pass the unbind on to this service.
        service.onUnbind(Intent())
        assertNull(service.stepListener)
    }

    @Test
    fun cancelClosesTheScreen() {
        val (running, dialog) = openStepCounter()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(running.isFinishing)
    }
}

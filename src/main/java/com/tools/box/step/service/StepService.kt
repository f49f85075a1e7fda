/*
 * Turns the step counter's since-boot totals into steps since this instance was created, and
 * pushes each change to stepListener. A client binds, reaches the service through
 * StepBinder.getService and sets the listener; onUnbind clears it. START_STICKY asks the system to
 * recreate the service after killing it, and a new instance takes a new baseline.
 */
package com.tools.box.step.service

import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.IBinder

import com.tools.box.listener.OnStepListener

/**
 * Counts the steps taken since the service started, from the device's step counter, and reports
 * each new total to [stepListener].
 */
class StepService : Service(), SensorEventListener {

    inner class StepBinder : Binder() {
        fun getService(): StepService = this@StepService
    }

    var stepListener: OnStepListener? = null

    private val binder = StepBinder()
    private var sensorManager: SensorManager? = null

    /** The counter's reading when the service started; the sensor counts since the device booted. */
    private var baseline = -1
    private var steps = 0

    override fun onCreate() {
        super.onCreate()
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        // On a device with no step counter nothing registers, so the listener is never called.
        sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    /** The screen that set [stepListener] has unbound: let it go. */
    override fun onUnbind(intent: Intent): Boolean {
        stepListener = null
        // Returning false means onRebind is never called, and the next client must set
        // stepListener again.
        return false
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onSensorChanged(event: SensorEvent) {
        val total = event.values[0].toInt()
        // The first reading sets the baseline and reports nothing. For example, readings 5000,
        // 5003, 5003, 5012 report 3 and then 12.
        if (baseline < 0) baseline = total
        val counted = total - baseline
        if (counted != steps) {
            steps = counted
            stepListener?.onStepChanged(steps)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        super.onDestroy()
    }
}

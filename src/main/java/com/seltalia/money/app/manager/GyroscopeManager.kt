/*
 * start registers this object as the gyroscope listener and posts a 3-second timer on the main
 * looper. Every sensor event in that time appends its values, joined by commas, to readings; the
 * timer then calls stop and reports. stop cancels both the timer and the listener, so a screen
 * that closes early gets no result.
 */
package com.seltalia.money.app.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper

/**
 * Samples the gyroscope for three seconds while a screen is open, then hands the first reading and
 * one picked at random to the callback. A device without a gyroscope reports nothing.
 */
class GyroscopeManager(context: Context) : SensorEventListener {
    interface ResultCallback {
        fun onResult(firstValue: String, randomValue: String)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val handler = Handler(Looper.getMainLooper())
    private val readings = ArrayList<String>()
    private var callback: ResultCallback? = null

    fun start(callback: ResultCallback) {
        // With no gyroscope it returns before storing the callback, so nothing is registered and
        // onResult never runs.
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        this.callback = callback
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        handler.postDelayed({
            // The callback is read before stop, which clears the field. If no events came in the 3
            // seconds, nothing is reported.
            val done = this.callback
            stop()
            if (done != null && readings.isNotEmpty()) done.onResult(readings.first(), readings.random())
        }, 3_000)
    }

    fun stop() {
        handler.removeCallbacksAndMessages(null)
        sensorManager.unregisterListener(this)
        callback = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        readings.add(event.values.joinToString(","))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}

/*
 * Detects a shake gesture from the accelerometer and notifies a listener. It registers itself on
 * construction and turns each reading into a magnitude in units of Earth gravity. Two strong
 * readings close together in time call detecting() and vibrate for 500 ms. The last shake time and
 * the count carry over between sensor callbacks.
 */
package com.calvoto.android.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener2
import android.hardware.SensorManager
import android.os.Vibrator
import java.util.Timer
import kotlin.math.sqrt

class ShakeManager(context: Context, listener: OnShakeListener) : SensorEventListener2 {

    /**
     * The threshold is in multiples of Earth gravity, so a device at rest reads about 1 and only a
     * jolt above 3.8 counts; both times are milliseconds.
     */
    var SHAKE_THRESHOLE_GRAVITY = 3.8f
    var SHAKE_SKIP_TIME = 320
    var SHAKE_COUNT_RESET_TIME = 1400

    lateinit var mShakingSensorManager: SensorManager
    lateinit var mAccelerometer: Sensor

    var mContext: Context
    var mListener: OnShakeListener
    var mShakeTime: Long = 0
    var mShakeCount = 0
    var temp1 = false
    var temp2 = false
    // a Timer starts its thread when made, so each is made only when first used
    val mTimer1 by lazy { Timer() }
    val mTimer2 by lazy { Timer() }

    /**
     * Resumes callbacks after unRegisterListener, using the same sensor and rate as initSensor.
     */
    fun reRegisterListener() {
        mShakingSensorManager.registerListener(
            this, mAccelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    fun unRegisterListener() {
        mShakingSensorManager.unregisterListener(this)
    }

    /**
     * mContext must be assigned before initSensor reads it, and callbacks can start as soon as
     * registration there is done.
     */
    init {
        mContext = context
        mListener = listener
        initSensor()
    }

    private fun initSensor() {
        mShakingSensorManager =
            mContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mAccelerometer = mShakingSensorManager
            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mShakingSensorManager.registerListener(
            this, mAccelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }

        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) {
            return
        }

        // Dividing by GRAVITY_EARTH makes the result unitless: a still device reading about 9.81
        // on z gives sqrt(0+0+1)=1.
        val x = event.values[0] / SensorManager.GRAVITY_EARTH
        val y = event.values[1] / SensorManager.GRAVITY_EARTH
        val z = event.values[2] / SensorManager.GRAVITY_EARTH
        val gravity = sqrt(x * x + y * y + z * z).toFloat()
        if (gravity > SHAKE_THRESHOLE_GRAVITY) {
            val now = System.currentTimeMillis()

            // ignore shake events too close to each other
            if (mShakeTime + SHAKE_SKIP_TIME > now) {
                return
            }

            // reset the shake count when no shake came within the reset time
            if (mShakeTime + SHAKE_COUNT_RESET_TIME < now) {
                mShakeCount = 0
            }

            mShakeTime = now
            mShakeCount++
            if (mShakeCount >= 2) {

                // The count is cleared before notifying, so the next detection needs a fresh pair.
                mShakeCount = 0
                if (mListener != null) {
                    mListener.detecting()

                    // Shake가 실행 될때 진동을 발생시킨다.
                    val v = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(500) // 500ms
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    override fun onFlushCompleted(sensor: Sensor?) {}

    /**
     * detecting has an empty default body, so implementers may leave it out.
     */
    interface OnShakeListener {
        fun detecting() {}
    }
}

/*
 * Tracks the x and y components of the gravity sensor. register drops any earlier registration of
 * this tracker, then subscribes to the default gravity sensor at sensorDelay. Each event stores
 * the two values and forwards them to listener. ScaledTiltListener wraps another listener and
 * divides both values by standard gravity. reset only zeroes the stored values: it neither
 * unregisters nor notifies.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * 跟踪重力加速度的 x、y 分量
 */
class GravityTracker : SensorEventListener {

    interface OnTiltListener {
        fun onTilt(x: Float, y: Float)
    }

    class ScaledTiltListener(private val listener: OnTiltListener) : OnTiltListener {
        override fun onTilt(x: Float, y: Float) {
            // A reading of 9.80665 becomes 1.0, and half of it becomes 0.5.
            listener.onTilt(x / STANDARD_GRAVITY, y / STANDARD_GRAVITY)
        }
    }

    companion object {
        const val STANDARD_GRAVITY = SensorManager.STANDARD_GRAVITY
    }

    val x: Float get() = values[0]

    val y: Float get() = values[1]

    private val values = FloatArray(2)

    var listener: OnTiltListener ?= null

    /**
     * Passed straight to registerListener.
     */
    var sensorDelay: Int = SensorManager.SENSOR_DELAY_UI

    fun getSensorManager(context: Context): SensorManager? {
        return (context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
    }

    private fun updateValues(x: Float, y: Float) {
        values[0] = x
        values[1] = y
        // The listener runs after both values are stored, so reading x and y inside onTilt gives
        // the new pair.
        listener?.onTilt(x, y)
    }

    fun reset() {
        values[0] = 0.0f
        values[1] = 0.0f
    }

    fun register(context: Context) {
        val sensorManager = getSensorManager(context)

        sensorManager?.run {
            // 先取消已有的注册
            unregisterListener(this@GravityTracker)
            val sensor = getDefaultSensor(Sensor.TYPE_GRAVITY)
            if (sensor != null) {
                // On a device without a gravity sensor, nothing is registered and no error is
                // raised.
                registerListener(this@GravityTracker, sensor, sensorDelay)
            }
        }
    }

    fun unregister(context: Context) {
        getSensorManager(context)?.unregisterListener(this@GravityTracker)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) {
            return
        }

        if (event.sensor.type == Sensor.TYPE_GRAVITY) {
            updateValues(event.values[0], event.values[1])
        }
    }
}

/*
 * Reads single device readings: settings values, volume, battery, phone identity, carrier, display
 * size, brightness, screen class and one gyroscope sample. The methods are independent and keep no
 * shared state. Each asks a system service or settings store through the given Context and returns
 * a string or number. Most catch exceptions, log them and return null, so callers must treat null
 * as unavailable. Only the gyroscope read blocks, waiting on a per-call lock and condition that
 * its listener signals.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.WorkerThread
import com.landaren.aerial.core.utils.LogUtil
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

object DeviceInfoUtil {
    fun getAndroidId(context: Context): String? {
        try {
            // Reads the "android_id" key from Settings.System. A missing key gives null, and any
            // exception is logged and also gives null.
            return Settings.System.getString(context.contentResolver, "android_id")
        } catch (e: Exception) {
            LogUtil.e("getAndroidId failed for exception: ${e.message}")
        }
        return null
    }

    fun getAudioVolume(context: Context): Int? {
        var volume: Int? = null
        try {
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.apply {
                // Reads the system stream volume. The value stays null if the service is not an
                // AudioManager.
                volume = getStreamVolume(AudioManager.STREAM_SYSTEM)
            }
        } catch (e: Exception) {
            LogUtil.e("getAudioVolume failed for exception: ${e.message}")
        }
        return volume
    }

    fun getBatteryLevel(context: Context): String? {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        return batteryManager?.run {
            // Capacity is a percentage, so dividing by 100.0 turns 85 into the string "0.85".
            val batteryLevel = getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            "${batteryLevel.toFloat() / 100.0}"
        }
    }

    @SuppressLint("MissingPermission")
    fun getImei(context: Context): String? {
        // Devices at API 28 or lower get null without touching TelephonyManager.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            LogUtil.e("getImei failed for version check: ${Build.VERSION.SDK_INT}")
            return null
        }
        // Both permissions must be granted. checkPermissions stops at the first one that is not,
        // so lacking only the privileged permission also returns null.
        if (!PermissionFileUtil.checkPermissions(
                context,
                listOf(
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_PRIVILEGED_PHONE_STATE"
                )
            )
        ) {
            LogUtil.e("getImei failed for permission check failed")
            return null
        }
        try {
            return (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.imei
        } catch (e: SecurityException) {
            LogUtil.e("getImei failed for SecurityException: ${e.message}")
        } catch (e: Exception) {
            LogUtil.e("getImei failed for exception: ${e.message}")
        }
        return null
    }

    fun getOperatorName(context: Context): String? {
        // Only the listed simOperator codes map to a label. Any other code, a null code or no
        // TelephonyManager gives null.
        val telephonyManager=context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return when (telephonyManager?.simOperator) {
            "46000", "46002", "46004", "46007" -> "中国移动"
            "46001", "46006", "46009" -> "中国联通"
            "46003","46005", "46011" -> "中国电信"
            else -> null
        }
    }

    fun getScreenResolution(context: Context): String? {
        try {
            val dm = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE)
                    as? WindowManager
            wm?.defaultDisplay?.apply {
                // getRealMetrics gives the full display size without subtracting window
                // decorations, so 1080 by 2400 pixels yields "1080*2400".
                getRealMetrics(dm)
                val width = dm.widthPixels
                val height = dm.heightPixels
                return "${width}*${height}"
            }
        } catch (e: Exception) {
            LogUtil.e("Error get resolution: ${e.message}")
        }
        return null
    }

    fun getScreenBrightness(context: Context): Int? {
        try {
            // getInt without a default throws when the setting is absent, and the catch below
            // turns that into null.
            return Settings.System.getInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS
            )
        } catch (e: Exception) {
            LogUtil.e("getScreenBrightness failed for exception: ${e.message}")
        }
        return null
    }

    fun isTablet(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        val screenSize = screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Masking keeps only the size bits, so LARGE and XLARGE screens count as tablets while
        // SMALL and NORMAL do not.
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @WorkerThread
    fun getGyroscopeValues(context: Context): String? {
        // A mutable holder lets the listener, called on another thread, hand its formatted reading
        // back to this method.
        val result: Ref.ObjectRef<String?> = Ref.ObjectRef()
        try {
            val sensorManager =
                context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager?
            val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return null

            // A fresh lock and condition per call keep concurrent calls from waking each other.
            val lock = ReentrantLock()
            val condition = lock.newCondition()
            //定义监听器
            val sensorValueListener = SensorValueListener(result, lock, condition)
            //注册监听器
            if (sensorManager.registerListener(
                    sensorValueListener,
                    sensor,
                    SensorManager.SENSOR_DELAY_NORMAL
                )
            ) {
                //如果注册成功，等待传感器的数据
                lock.withLock {
                    // Blocks at most five seconds, and if no event arrives, result stays null. The
                    // listener is registered without a Handler, so its events come on the main
                    // looper, and this wait must not run on the main thread.
                    condition.await(5, TimeUnit.SECONDS)
                }
            }
            //最后记得取消监听器
            sensorManager.unregisterListener(sensorValueListener, sensor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result.element
    }

    class SensorValueListener(
        private val result: Ref.ObjectRef<String?>,
        private val lock: ReentrantLock,
        private val condition: Condition
    ) : SensorEventListener {

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }

        override fun onSensorChanged(event: SensorEvent?) {
            event ?: return
            // Joins the three axis values with 'x', so 0.1, -0.2 and 0.0 give "0.1x-0.2x0.0".
            // Later events overwrite earlier ones until the listener is unregistered.
            result.element =
                "${event.values[0]}x${event.values[1]}x${event.values[2]}"
            lock.withLock {
                // Signals under the same lock the caller holds while awaiting, which wakes the
                // waiting call early.
                condition.signal()
            }
        }
    }
}

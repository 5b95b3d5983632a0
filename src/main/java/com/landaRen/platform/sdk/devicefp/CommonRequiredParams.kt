/*
 * Builds a table that maps property names to readers, each of which takes a Context and returns
 * one device value, then runs only the readers a caller asks for. processExtensionParams first
 * calls initParams to fill the shared params map, then looks up each requested name and calls its
 * reader, so no value is computed until it is asked for. Subclasses may override initParams to add
 * or replace readers. Each sensor reader can block the calling thread for up to five seconds.
 */
package com.landaren.platform.sdk.devicefp

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.landaren.platform.utilities.XDeviceUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

abstract class CommonRequiredParams {

    /**
     * Keys are the names callers pass in, and values run only when called. Because initParams
     * writes the same keys on every call, refilling the map replaces entries rather than adding
     * duplicates.
     */
    val params: HashMap<String, (context: Context) -> Any> = hashMapOf()

    /**
     * 将字节大小转换为 MB 并以字符串形式返回数值
     */
    private fun bytesToMegabytes(bytes: Long): String {
        // Zero or negative sizes are reported as "unknown", not "0".
        if (bytes <= 0) return "unknown"
        // Integer division truncates, so 1,572,864 bytes gives "1" rather than 1.5.
        return (bytes / 1024 / 1024).toString()
    }

    private val freeMemorySize: Long
        get() {
            val runtime = Runtime.getRuntime()
            // Heap this process can still allocate: the heap limit minus what is in use now
            // (allocated minus free inside it). For example, a max of 256 MB with 64 MB allocated
            // and 16 MB free gives 208 MB.
            return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
        }

    /**
     * 使用同步方法获取陀螺仪/加速度计/地磁数据
     *
     * @param type: [Sensor.TYPE_MAGNETIC_FIELD、Sensor.TYPE_ACCELEROMETER、Sensor.TYPE_GYROSCOPE]
     * @param context
     */
    private fun syncGetSensorValues(context: Context, type: Int): String {
        // The listener writes this and the method reads it after the wait. It stays empty if the
        // sensor is missing, no event arrives in time, or an exception is thrown.
        var values = ""
        return try {
            // 启动监听 start listen
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val sensor = sensorManager.getDefaultSensor(type)
            if (sensor == null) {
                EventReport.getLogger()?.log("get_sensor_$type", "failed", "sensor null")
                return values
            } else {
                val lock = ReentrantLock()
                val condition = lock.newCondition()
                val sensorListener = object : SensorEventListener {
                    override fun onSensorChanged(event: SensorEvent?) {
                        if (event == null) return
                        // Only the first three axes are joined, for example "0.1x9.8x0.3". Each
                        // later event before unregistering overwrites the string.
                        values =
                            "${event.values[0]}x${event.values[1]}x${event.values[2]}"
                        lock.withLock { condition.signal() }
                    }

                    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
                }
                val isRegistered =
                    sensorManager.registerListener(
                        sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL
                    )
                // await returns either on the signal or after five seconds, and its result is not
                // checked. On a timeout the method returns whatever values holds at that point,
                // which may be empty. If registration fails, it skips the wait entirely.
                if (isRegistered) lock.withLock { condition.await(5, TimeUnit.SECONDS) }
                // cancel listen / 取消监听指定sensor
                sensorManager.unregisterListener(sensorListener, sensor)
            }
            values
        } catch (e: Exception) {
            EventReport.getLogger()?.log("get_sensor_$type", "failed", e.message ?: "")
            e.printStackTrace()
            values
        }
    }

    @SuppressLint("HardwareIds")
    open fun initParams() {
        params["androidId"] = { XDeviceUtils.getAndroidID(it, true)}
        params["serialNumber"] = { XDeviceUtils.getSerial() }
        params["board"] = { XDeviceUtils.getBoard() }
        params["brand"] = { XDeviceUtils.getDeviceBrand() }
        params["hardware"] = { XDeviceUtils.getHardware() }
        params["cpuType"] = { XDeviceUtils.getCPUType() }
        params["deviceType"] = { XDeviceUtils.getDeviceType() }
        params["display"] = { XDeviceUtils.getDeviceInternalVersion() }
        params["hostname"] = { XDeviceUtils.getBuildHost() }
        params["manufacturer"] = { XDeviceUtils.getDeviceManufacturer() }
        params["productName"] = { XDeviceUtils.getProductName() }
        params["model"] = { XDeviceUtils.getDeviceModel() }
        params["deviceInfo"] = { Build.FINGERPRINT }
        params["sdkVersion"] = { XDeviceUtils.getAPILevel().toString() }
        params["osVersion"] = { XDeviceUtils.getDeviceVersion() }
        params["devId"] = { XDeviceUtils.getVersionCodeName() }
        params["buildTags"] = { XDeviceUtils.getBuildTags() }
        params["buildType"] = { XDeviceUtils.getBuildType() }
        params["buildUser"] = { XDeviceUtils.getBuildUser() }
        params["buildTime"] = { XDeviceUtils.getBuildTime() }
        // Reads the default display's metrics and formats them as width x height in pixels, for
        // example "1080x2340".
        params["screenSize"] = {
            val wm: WindowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            "${outMetrics.widthPixels}x${outMetrics.heightPixels}"
        }
        params["networkType"] = { XDeviceUtils.getNetworkType(it) }
        params["vendor"] = { XDeviceUtils.getOperatorType(it) }
        params["romCapacity"] = { bytesToMegabytes(XDeviceUtils.getTotalRomSpace()) }
        params["romRemain"] = { bytesToMegabytes(XDeviceUtils.getRomSpaceRemaining()) }
        // ramCapacity and appMemory both report this process's heap limit from Runtime, not the
        // device's total RAM.
        params["ramCapacity"] = { bytesToMegabytes(Runtime.getRuntime().maxMemory()) }
        params["ramRemain"] = { bytesToMegabytes(freeMemorySize) }
        params["appMemory"] = { bytesToMegabytes(Runtime.getRuntime().maxMemory()) }
        // Each of these three readers blocks for up to five seconds while it waits for a sensor
        // event.
        params["accelerometer"] = { syncGetSensorValues(it, Sensor.TYPE_ACCELEROMETER) }
        params["magnetometer"] = { syncGetSensorValues(it, Sensor.TYPE_MAGNETIC_FIELD) }
        params["gyroscope"] = { syncGetSensorValues(it, Sensor.TYPE_GYROSCOPE) }
        params["isRoot"] = { XDeviceUtils.isRooted(it) }
        params["debugStatus"] = { XDeviceUtils.hasOpenDebugMode(it) }
        params["proxyStatus"] = { XDeviceUtils.isProxy() }
        params["emulatorStatus"] = { XDeviceUtils.isEmulator(it) }
        params["isTablet"] = { XDeviceUtils.isTabletDevice(it) }
        params["simState"] = { XDeviceUtils.getSimCardState(it) }
        params["ui_mode"] = { XDeviceUtils.getUiModeType(it) }
        params["sdCapacity"] = { XDeviceUtils.getSDCardTotalSize() }
        params["sdRemain"] = { XDeviceUtils.getSDCardAvailableSize() }
        params["hasKeyboard"] = { XDeviceUtils.hasPhysicalButtons(it) }
        params["isMockLocation"] = { XDeviceUtils.isMockLocationEnabled(it) }
        params["ringMode"] = { XDeviceUtils.getPhoneRingMode(it) }
        params["isAirMode"] = { XDeviceUtils.isAirplaneModeOn(it) }
        params["batteryStatus"] = { XDeviceUtils.getBatteryStatus(it) }
        params["chargeStatus"] = { XDeviceUtils.getBatteryChargingStatus(it) }
        params["appInstallTimeDiff"] = { XDeviceUtils.getAppInstallTimeDiff(it) }
        params["appUpdateTimeDiff"] = { XDeviceUtils.getAppUpdateTimeDiff(it) }
        params["deviceName"] = { XDeviceUtils.getDeviceName(it) }
        params["packageName"] = { it.packageName }
        params["packageVersion"] = { FingerprintService.PACKAGE_SDK_VERSION }
    }

    fun processExtensionParams(
        context: Context, propertiesList: ArrayList<String>
    ): HashMap<String, Any> {
        // The map is refilled on every call, so any readers a subclass overrides in initParams are
        // applied before the lookups run.
        this.initParams()
        val extParams = hashMapOf<String, Any>()
        for (item in propertiesList) {
            // Names with no reader are skipped silently, so the result holds only known keys. An
            // empty list gives an empty map.
            val reader = params[item] ?: continue
            // Readers run one at a time on the calling thread, in list order. A name that appears
            // twice is read twice, and the second value wins.
            extParams[item] = reader(context)
        }
        return extParams
    }
}

/*
 * Produces the cn device identifier by plugging the cn parameter set and host provider into the
 * shared base class. Cloud-client platforms skip generation and use the configured deviceId
 * instead. Otherwise generateWithConfig points the host and NetEngine at the configured env. It
 * then starts fingerprint generation, either at once or on whichever comes first of the OAID
 * finish event and a 200 ms main-thread timer. obtain defers to the base class outside the
 * cloud-client case.
 */
package com.landaren.platform.sdk.devicefp.cn

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.oaidkit.OAIDInitEvent
import com.landaren.platform.oaidkit.OAIDInitializer
import com.landaren.platform.oaidkit.interf.IOAIDInitListener
import com.landaren.platform.sdk.devicefp.AbstractDeviceUniqueIdentifier
import com.landaren.platform.sdk.devicefp.Config
import com.landaren.platform.sdk.devicefp.DeviceFingerprintSharedPreferences
import com.landaren.platform.sdk.devicefp.EventReport
import com.landaren.platform.sdk.devicefp.IHostProvider
import com.landaren.platform.sdk.devicefp.NetEngine
import com.landaren.platform.sdk.devicefp.SDKConstant
import java.util.concurrent.atomic.AtomicBoolean

/**
 * device unique identifier tool.
 * 获取设备唯一的标识工具
 */
@SuppressLint("StaticFieldLeak")
object DeviceUniqueIdentifierCN : AbstractDeviceUniqueIdentifier() {

    override val requiredParams = CnRequiredParams

    override val hostProvider: IHostProvider = CnNetHost

    override val uniqueIdentifierType = SDKConstant.CN

    /**
     * Replaced by a fresh false flag on each non-cloud generateWithConfig call; compareAndSet lets
     * only the first of the listener and the timer generate the fingerprint.
     */
    private var startFpTask = AtomicBoolean(false)

    private var oaidListener: IOAIDInitListener? = null

    fun clearSharePreference(context: Context) {
        OAIDInitializer.clear()
        DeviceFingerprintSharedPreferences.clear(context)
    }

    /**
     * config is stored before the cloud check so that obtain can later read platform and deviceId
     * from it.
     */
    override fun generateWithConfig(config: Config) {
        this.config = config
        if (isCloudClient(config.platform)) {
            config?.deviceId?.let {
                onFingerprintChanged(it)
            }
            return
        }
        startFpTask = AtomicBoolean(false)
        hostProvider.env = config.env
        NetEngine.setEnv(config.env)
        oaidListener = object : IOAIDInitListener {
            override fun onEvent(event: OAIDInitEvent, result: String, msg: String) {
                EventReport.getLogger()?.log("OAIDKIT_$event", result, msg)
                if (event == OAIDInitEvent.OAID_INIT_FINISH && startFpTask.compareAndSet(false, true)) {
                    generateFingerprint(config)
                }
            }
        }
        // With initOAID false the fingerprint is generated straight away on the calling thread,
        // without waiting for any identifier.
        if (config.initOAID) {
            context?.let { OAIDInitializer.initOAID(it, oaidListener, expireTime = 4000L) }
            // wait up to 0.2 seconds
            Handler(Looper.getMainLooper()).postDelayed( {
                if (startFpTask.compareAndSet(false, true)) {
                    generateFingerprint(config)
                }
            }, 200)
        } else {
            generateFingerprint(config)
        }
    }

    override fun obtain(): String {
        val platType = config?.platform
        if (isCloudClient(platType)) {
            // Without a context a cloud client gets an empty string, even when deviceId is set.
            val context = context ?: return ""
            config?.deviceId?.let {
                return it
            }
        }
        return super.obtain()
    }

    /**
     * Only the platform codes "27" and "28" count as cloud clients; null or any other value does
     * not.
     */
    private fun isCloudClient(platType: String?): Boolean {
        return platType == "27" || platType == "28"
    }
}

/*
 * Produces and caches a device fingerprint. generateWithConfig points the network at the config's
 * env, then requests a properties list. On success, it requests the fingerprint itself using a
 * persisted seed. Results go into memory and DeviceFingerprintSharedPreferences, and changes are
 * posted to listeners on the main thread. init must come first, because the callbacks and
 * requestError throw when context is unset.
 */
package com.landaren.platform.sdk.devicefp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.platform.sdk.devicefp.bean.ConfigInfo
import org.json.JSONObject

abstract class AbstractDeviceUniqueIdentifier : IDeviceUniqueIdentifier {
    abstract val hostProvider: IHostProvider

    /**
     * In-memory copy of the fingerprint. An empty value means it is not loaded yet, and obtain
     * fills it.
     */
    private var deviceFingerprint = ""

    var context: Context? = null
        private set

    var config: Config? = null

    abstract val requiredParams: CommonRequiredParams

    abstract val uniqueIdentifierType: String

    /**
     * Duplicates are kept, so a listener registered twice is notified twice.
     */
    private val fingerprintChangedListeners = ArrayList<IFingerprintChangedListener>()

    private fun fetchFingerprint(
        context: Context,
        deviceId: String,
        sourceDeviceId: String?,
        seedId: String,
        seedTime: String,
        platform: String,
        appName: String,
        propertiesList: ArrayList<String>?,
        uniqueIdentifierType: String
    ) {
        // The request carries whatever obtain currently returns, such as a stored or freshly
        // created default id. A null propertiesList becomes an empty list.
        FingerprintService.fetchFingerprint(
            context,
            hostProvider.getHost(),
            deviceId,
            sourceDeviceId,
            obtain(),
            seedId,
            seedTime,
            platform,
            appName,
            propertiesList ?: arrayListOf(),
            requiredParams,
            uniqueIdentifierType,
            object : NetEngine.DefaultCommonCallback<String>() {
                override fun onFailure(exception: Exception) {
                    super.onFailure(exception)
                    EventReport.getLogger()?.log("get_fp_result", "failed", exception.message ?: "")
                    requestError()
                }

                override fun onSuccess(response: String) {
                    if (response != "") {
                        EventReport.getLogger()?.log("get_fp_result", "success", response)
                        updateDeviceId(context, response)
                        onFingerprintChanged(deviceFingerprint)
                    } else {
                        EventReport.getLogger()?.log(
                            "get_fp_result",
                            "failed",
                            "response fp empty",
                        )
                    }
                }
            })
    }

    private fun requestError() {
        val context = this.context
            ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
        val dfUtils = DeviceFingerprintSharedPreferences
        // Fall back to an error id only when no valid fingerprint has been stored yet
        if ((dfUtils.getDeviceFingerprint(context) ?: "").length < 11) {
            // For example, a stored null or any value of 10 characters or fewer is replaced and
            // listeners are notified. An 11-character value survives the failure.
            updateDeviceId(context, dfUtils.newErrorDeviceId())
            onFingerprintChanged(deviceFingerprint)
        }
    }

    private fun requireSeedId(
        context: Context,
        response: ConfigInfo
    ): String {
        val dfUtils = DeviceFingerprintSharedPreferences
        // The seed is created once and reused while it stays stored, so repeated requests carry
        // the same seed.
        var result = dfUtils.getSeedId(context)
        if ((result == null) || (result == "")) {
            result = dfUtils.newSeedId()
            dfUtils.saveSeedId(context, result)
        }
        return result
    }

    /**
     * Keeps memory and storage in step. Callers decide separately whether to notify listeners.
     */
    private fun updateDeviceId(context: Context, id: String) {
        deviceFingerprint = id
        DeviceFingerprintSharedPreferences.saveDeviceFingerprint(context, id)
    }

    fun generateFingerprint(config: Config) {
        FingerprintService.PACKAGE_SDK_VERSION = config.sdkVersion ?: ""
        EventReport.getLogger()?.log("get_ext_start", "", "")
        FingerprintService.loadPropertiesList(
            hostProvider.getHost(),
            config.platform,
            config.appName,
            object : NetEngine.DefaultCommonCallback<ConfigInfo>() {
            override fun onFailure(exception: Exception) {
                super.onFailure(exception)
                EventReport.getLogger()?.log("get_ext_result", "failed", exception.message ?: "")
                requestError()
            }

            override fun onSuccess(response: ConfigInfo) {
                EventReport.getLogger()?.log("get_ext_result", "success", response.propertiesList.toString())
                val ctx = context
                    ?: throw RuntimeException("please call DeviceUniqueIdentifier#init first.")
                val seedId = requireSeedId(ctx, response)
                // The stored seed must be JSON object text. Missing seedId or seedTime keys yield
                // empty strings, and non-JSON text makes JSONObject throw inside this callback.
                val json = JSONObject(seedId)
                fetchFingerprint(
                    ctx, config.deviceId, config.sourceDeviceId,
                    json.optString("seedId"), json.optString("seedTime"),
                    config.platform, config.appName, response.propertiesList, uniqueIdentifierType
                )
            }
        })
    }

    override fun generateWithConfig(config: Config) {
        this.config = config
        // The env is applied before any request, so both calls in generateFingerprint use the
        // chosen environment.
        hostProvider.env = config.env
        NetEngine.setEnv(config.env)

        generateFingerprint(config)
    }

    override fun init(context: Context) {
        this.context = context
    }

    override fun obtain(): String {
        // Lookup order is memory, then the stored value, then a new default id that is persisted
        // at once. Without init, an empty string is returned and nothing is cached.
        val context = this.context ?: return ""
        if (deviceFingerprint != "") {
            return deviceFingerprint
        }
        val dfUtils = DeviceFingerprintSharedPreferences
        val deviceFp = dfUtils.getDeviceFingerprint(context)
        if ((deviceFp != null) && (deviceFp != "")) {
            deviceFingerprint = deviceFp
        } else {
            val result = dfUtils.newDefaultDeviceId()
            updateDeviceId(context, result)
        }
        return deviceFingerprint
    }

    fun onFingerprintChanged(deviceFp: String) {
        // Listeners run later on the main thread and receive the value captured when this was
        // called.
        Handler(Looper.getMainLooper()).post {
            for (l in fingerprintChangedListeners) {
                l.onDeviceFingerprintChange(deviceFp)
            }
        }
    }

    override fun registerFingerprintChangeListener(listener: IFingerprintChangedListener) {
        fingerprintChangedListeners.add(listener)
    }

    override fun setLogger(logger: IDeviceFingerLogger?) {
        EventReport.setLogger(logger)
    }

    override fun unregisterFingerprintChangeListener(listener: IFingerprintChangedListener?) {
        // A null listener is ignored. remove drops only the first matching entry.
        if (listener != null)
            fingerprintChangedListeners.remove(listener)
    }
}

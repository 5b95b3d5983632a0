/*
 * Keeps a remotely controlled config: it is loaded from preferences on first use of the object,
 * refreshed by fetch from a host chosen by environment, and written back to preferences whenever a
 * fetched payload parses. fetch clears configReady before the request and sets it again when the
 * request ends, whether it succeeds or fails. whenBoxReady polls that flag on a background thread
 * and then runs its block on the main thread. checkManufacturer reads the current config through
 * obtain and decides whether this device's manufacturer is listed for downgrade; for some
 * manufacturers the system version must be listed as well.
 */
package com.landaren.platform.account.sdk.config

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.PorteEnv
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils
import com.landaren.platform.utilities.XDeviceUtils
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * 配置信息多维度控制模块
 */
internal object PorteBoxConfigManager {

    /**
     * Preference key under which the last parsed config is stored as a JSON string.
     */
    private const val BOX_KEY = "configs"

    private const val SP_NAME = "porte_box_config"

    private const val HOST_PRODUCT = "https://sdk-static.account.example/"
    private const val HOST_SANDBOX = "https://sandbox-sdk-static.account.example/"
    private const val HOST_DEV = "https://devapi-static.account.example/takumi/"

    /**
     * Null until a cached or fetched config parses; fetch replaces it only when the response
     * yields a non-empty, parsable vals string, so a failed fetch keeps the previous value.
     */
    internal var porteBoxConfig: PorteBoxConfig? = null

    /**
     * Lowercase names compared with the lowercased Build.MANUFACTURER; for these a manufacturer
     * match is not enough, and the system version must also be listed.
     */
    private val SPECIAL_MANUFACTURER = setOf("xiaomi", "blackshark")

    /**
     * Volatile so that the polling thread in whenBoxReady sees the writes made in fetch and its
     * callbacks.
     */
    @Volatile
    internal var configReady = false

    /**
     * Runs on first access of the object; with no application context, or with an empty saved
     * string, porteBoxConfig stays null.
     */
    init {
        val saveConfig = PorteInfo.applicationContext?.let {
            PreferenceUtils.getString(it, SP_NAME, BOX_KEY)
        }
        if (!saveConfig.isNullOrEmpty()) {
            porteBoxConfig = JsonHelper.fromJSON(saveConfig, PorteBoxConfig::class.java)
        }
    }

    /**
     * 选择性降级方案
     * 判断标准，依据厂商
     * 小米需要判断下MIUI版本，不符合需求的不走该方案
     */
    fun checkManufacturer(): ManufacturerCheckResult? {
        try {
            // 默认不降级
            var checkResult: ManufacturerCheckResult? = null
            val porteBoxConfig = obtain()
            val phoneBlackList = porteBoxConfig?.getPhoneBlackList
            PorteH5logUtils.report(
                "box", "check_manufacturer", mapOf(
                    "stage" to "call",
                    "msg" to phoneBlackList?.toString()
                )
            )
            // A missing blacklist or manufacturer list leaves checkResult null, which means no
            // downgrade.
            phoneBlackList?.let {
                it.disabledManufacturer?.let { disabledManufacturer ->
                    // 检查当前机型属厂商是否在黑名单中
                    val currentDevice = Build.MANUFACTURER.lowercase(Locale.ROOT)
                    PorteLogUtils.i("manufacturer: $currentDevice")
                    // Matching is case-insensitive equality; if several entries match, only the
                    // first one's timeout is used.
                    disabledManufacturer.filter { manufacturer ->
                        currentDevice.compareTo(
                            manufacturer.manufacturer,
                            true
                        ) == 0
                    }.let { manufacturerWhiteList ->
                        if (manufacturerWhiteList.isNotEmpty()) {
                            val config = manufacturerWhiteList.first()
                            // For these manufacturers the version read below must appear in
                            // disabledVersions; a null list gives no downgrade.
                            if (currentDevice in SPECIAL_MANUFACTURER) {
                                // 判断版本
                                val version = XDeviceUtils.getSystemProperty("ro.miui.ui.version.name")
                                PorteLogUtils.i("miui version: $version")
                                PorteH5logUtils.report(
                                    "box", "check_manufacturer", mapOf(
                                        "stage" to "check_miui",
                                        "msg" to version,
                                    )
                                )
                                config.disabledVersions?.let { disabledVersion ->
                                    if (version in disabledVersion) {
                                        checkResult = ManufacturerCheckResult(true, config.timeout)
                                    }
                                }
                            } else {
                                checkResult = ManufacturerCheckResult(true, config.timeout)
                            }
                        }
                    }

                }
            }
            return checkResult
        } catch (e: Throwable) {
            // Any exception is reported and treated as no downgrade.
            PorteH5logUtils.alarm("box", "check_manufacturer", -1, "${e.message}")
            e.printStackTrace()
            return null
        }
    }

    fun fetch(env: PorteEnv) {
        // DEV and PTS both use HOST_DEV; every other environment uses the product host.
        val baseUrl = when (env) {
            PorteEnv.DEV, PorteEnv.PTS -> HOST_DEV
            PorteEnv.SANDBOX -> HOST_SANDBOX
            else -> HOST_PRODUCT
        }
        // If the service can't be created, no request is sent and configReady keeps its previous
        // value.
        val api = HttpUtils.create(ConfigApiService::class.java, baseUrl) ?: return
        configReady = false
        // Client types "28" and "27" (the two cloud client values in PorteConst) are sent as "2",
        // the Android client value; other types pass through unchanged.
        val clientType = PorteInfo.run {
            if (clientType == "28" || clientType == "27") "2" else clientType
        }
        api.getBoxConfig(appId = PorteInfo.appId, clientType = clientType)
            .timeout(3, TimeUnit.SECONDS)
            .dispatchDefault()
            .simpleSubscribe({
                var configJson = ""
                try {
                    // The payload's vals field holds the config as a JSON string; a parse failure
                    // leaves configJson empty, so the old config is kept.
                    configJson = JSONObject(it.data.toString()).optString("vals")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (configJson.isNotEmpty()) {
                    JsonHelper.fromJSON(configJson, PorteBoxConfig::class.java)?.let { porteBoxCfg ->
                        porteBoxConfig = porteBoxCfg
                        PorteInfo.applicationContext?.let { context ->
                            PreferenceUtils.saveString(
                                context, SP_NAME, BOX_KEY, JsonHelper.toJSONString(porteBoxConfig)
                            )
                        }
                    }
                }
                // Set on success and in the error callback, so waiters in whenBoxReady stop
                // polling either way.
                configReady = true
            }, {
                configReady = true
            })
    }

    fun obtain(): PorteBoxConfig? {
        return porteBoxConfig
    }

    /**
     * Polls configReady every 200 ms on a new thread, then posts block to the main looper exactly
     * once, whether the config is ready or not. The check comes before each sleep, so with
     * waitTimeOut 500 the thread sleeps at costs 0, 200 and 400 and stops at 600, about 600 ms
     * later. A timeout of 0 or less posts the block at once.
     */
    @Suppress(
        "KotlinConstantConditions",
        "LocalVariableName",
    )
    fun whenBoxReady(block: () -> Unit, waitTimeOut: Long) {
        var costTime = 0L
        Thread {
            while (true) {
                if ((costTime >= waitTimeOut) || configReady) {
                    break;
                }
                Thread.sleep(200)
                costTime += 200;
            }
            Handler(Looper.getMainLooper()).post {
                block()
            }

        }.start()
    }
}

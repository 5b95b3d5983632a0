/*
 * Decides whether AppsFlyer may start, based on the appsflyer_config entry of the prod config.
 * analyzeComboBoxConfig registers a callback with the config center, and both the ready and the
 * failed path run handleConfig. handleConfig maps the entry to ENABLED, DISABLED or FAILED,
 * logging and tracking a stage for each outcome other than ENABLED. Only ENABLED triggers the
 * success action, except that a FAILED result on the failed path still triggers it on the app's
 * first activation. isInBlackList matches the device model and OS release against a JSON list of
 * BlackListItem entries.
 */
package com.landaren.combo.attribution.appsFlyer.combo.box

import android.os.Build
import com.torvinor.module.platform.trace.MDKTracker
import com.google.gson.annotations.SerializedName
import com.landaren.combo.attribution.appsFlyer.AppsFlyerHandler
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

object BoxConfigHandler {

    /**
     * FAILED means the entry could not be read, while DISABLED means it was read and turns
     * AppsFlyer off; only the fail callback treats the two differently.
     */
    enum class ConfigResult {
        ENABLED,
        DISABLED,
        FAILED
    }

    /**
     * monitor box config handler and callback when AppsFlyer is enabled
     */
    fun analyzeComboBoxConfig(successAction: () -> Unit) {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object :
            ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                val result = handleConfig(config)
                when (result) {
                    ConfigResult.ENABLED -> successAction()
                    ConfigResult.DISABLED -> return
                    ConfigResult.FAILED -> return
                }
            }

            override fun whenFail(config: Map<String, Any>) {
                val result = handleConfig(config)
                when (result) {
                    ConfigResult.ENABLED -> successAction()
                    ConfigResult.DISABLED -> return
                    ConfigResult.FAILED -> {
                        // Config loading failed and the entry was unusable, yet a first activation
                        // still starts AppsFlyer; a DISABLED result never does.
                        if (AppsFlyerHandler.isFirstActive) {
                            // if install first time, init AppsFlyer first
                            AppsFlyerLogUtil.i(
                                "AppsFlyer enabled due to first init",
                                "box_config_load_local_failed"
                            )
                            successAction()
                        }
                    }
                }
            }
        })
    }

    /**
     * analyze combo box config
     *
     * @return [ConfigResult.ENABLED] if AppsFlyer should be initialized
     */
    @Suppress("TooGenericExceptionCaught", "RedundantLambdaArrow", "LongMethod")
    internal fun handleConfig(config: Map<String, Any?>): ConfigResult {
        return try {
            // A missing key returns FAILED; the also block logs and tracks stage 3 on that value
            // before the return completes.
            val appsFlyerConfig = config["appsflyer_config"] ?: return ConfigResult.FAILED
                .also {
                    // no appsFlyerConfig found
                    AppsFlyerLogUtil.i("No appsFlyerConfig found", "box_config_load_failed")
                    MDKTracker.trackAppsFlyerReport(stage = 3)
                }

            AppsFlyerLogUtil.d("appsFlyerConfig: $appsFlyerConfig")
            // The raw map value is serialized and reparsed so its fields can be read with the
            // lenient opt getters of org.json.
            JSONObject(JsonHelper.toJSONString(appsFlyerConfig)).let {
                // optBoolean gives false for a missing key and also accepts the string "true", so
                // only a true flag lets execution continue.
                if (it.optBoolean("enabled") != true) {
                    // is not enabled
                    AppsFlyerLogUtil.i("AppsFlyer is not enabled", "box_config_load_failed")
                    MDKTracker.trackAppsFlyerReport(
                        stage = 2,
                        ext = hashMapOf("isFirst" to if (AppsFlyerHandler.isFirstActive) 1 else 0)
                    )
                    return ConfigResult.DISABLED
                }

                // optString gives an empty string when the key is absent, which isInBlackList
                // treats as having no blacklist.
                if (isInBlackList(it.optString("device_blacklist"))) {
                    // is in blacklist
                    AppsFlyerLogUtil.i("AppsFlyer is in the blacklist", "box_config_load_failed")
                    MDKTracker.trackAppsFlyerReport(
                        stage = 2,
                        ext = hashMapOf("isFirst" to if (AppsFlyerHandler.isFirstActive) 1 else 0)
                    )
                    return ConfigResult.DISABLED
                }

                AppsFlyerLogUtil.i("AppsFlyer is enabled", "box_config_load_success")
                return ConfigResult.ENABLED
            }
        } catch (e: Exception) {
            AppsFlyerLogUtil.e("Error in analyzing ComboBox Config: ${e.message}")
            MDKTracker.trackAppsFlyerReport(stage = 3)
            ConfigResult.FAILED
        }
    }

    // check box blacklist
    internal fun isInBlackList(blackListString: String?): Boolean {
        var isInBlackList = false
        // Null or empty input means there is no blacklist, so the device is allowed.
        if (blackListString.isNullOrEmpty()) {
            return isInBlackList
        }
        val blackList = JsonHelper.toList(blackListString, BlackListItem::class.java)
        val osVersion = Build.VERSION.RELEASE
        val device = Build.MODEL

        // An item matches in three ways: exact model and release, exact model with os_version "*",
        // or device_model "*" with exact release. For example, model X1 on release 14 matches an
        // item with device_model "X1" and os_version "*".
        val isSame = blackList.find {
            (it.device == device && it.osVersion == osVersion) ||
                (it.device == device && it.osVersion == "*") || // 整个device在黑名单
                (it.device == "*" && it.osVersion == osVersion) // 整个os在的黑名单
        }
        isInBlackList = isSame != null
        if (isInBlackList) {
            AppsFlyerLogUtil.d("device is in blacklist")
        }
        return isInBlackList
    }

    /**
     * The SerializedName annotations map these fields to the JSON keys os_version and
     * device_model; "*" in either field is the wildcard that isInBlackList checks for.
     */
    data class BlackListItem(
        // os version
        @SerializedName("os_version")
        val osVersion: String,
        // device
        @SerializedName("device_model")
        val device: String
    )
}

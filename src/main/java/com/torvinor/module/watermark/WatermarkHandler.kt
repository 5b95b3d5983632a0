/*
 * Runs the watermark SDK WelteLor for the game from a singleton that holds its state in plain
 * fields. onGameInit reads the bundled watermark_config.json and sets innerWatermarkEnable only
 * when the current environment code is listed and maps to a WelteLor environment; it then
 * registers report hooks and initialises the SDK. callerSetEnable or callerSetConfig sets the
 * caller flag and the special ratio sizes. onGameEnter and requestWatermarkWithSpecialRatio show a
 * watermark only when both flags are true. The remaining methods add and remove observed windows,
 * and zennoRioSetActivity does nothing until onGameInit has enabled watermarking.
 */
package com.torvinor.module.watermark

import android.app.Activity
import android.graphics.Bitmap
import android.view.Window
import app.weltelor.WelteLor
import app.weltelor.WelteLorRefreshCallback
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.AgeGateInterceptor
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import watermark.WaterMarkReporter

internal object WatermarkHandler {
    /**
     * A WeakReference does not keep the activity from being collected, so get() can return null
     * later; dealRunMark and gameActivityDestroy both handle that case.
     */
    private var zennoRioActivity: WeakReference<Activity?>? = null
    /**
     * Set to true only by onGameInit after both environment checks pass, and reset to false at the
     * start of each call.
     */
    private var innerWatermarkEnable = false
    /**
     * Both caller setters reset this flag and the two sizes before parsing, so empty or bad input
     * leaves the caller watermark off with sizes 0.
     */
    private var callerWatermarkEnable = false
    private var callerSpecialRatioWidth = 0
    private var callerSpecialRatioHeight = 0
    /**
     * Recomputed only when onGameInit reaches the enabled path; otherwise it keeps its earlier
     * value.
     */
    private var enableWebAndNotice = true

    fun onGameInit() {
        try {
            // Reset first so that any early return or exception below leaves watermarking
            // disabled.
            innerWatermarkEnable = false
            val jsonStr = ComboApplication.getContext().assets.open("watermark_config.json")
                .bufferedReader().use { it.readText() }
            val config = JSONObject(jsonStr)
            val appId = config.optString("app_id")

            val enableEnvs = config.optString("enable_envs")
            // The parsed list is checked against the string form of the environment code, so env 1
            // matches only an entry equal to "1".
            val enableEnvList = JSONHelper.fromJSON(enableEnvs, ArrayList::class.java)
            // Returning here happens before the performance action starts, so no end is reported
            // for this case.
            if (enableEnvList == null || !enableEnvList.contains(ConfigCenter.currentConfig().env.toString())) {
                return
            }

            ComboInternal.performanceModule()?.onActionStart("WATER_MARK_INIT", "LOCAL")
            // For example, env 9 gives PROD and env 4 gives null.
            val watermarkEnv = convertComboIntToWatermarkEnv(ConfigCenter.currentConfig().env)
            if (watermarkEnv == null) {
                ComboLog.w("error env config:" + ConfigCenter.currentConfig().env)
                ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "FAILURE")
                return
            }

            innerWatermarkEnable = true
            // True when the key is absent or its value prints as "true"; a value of "false", "1"
            // or null turns off coverWaterMark.
            enableWebAndNotice = !ConfigCenter.prodConfig().config.containsKey("watermark_enable_web_notice") ||
                    ConfigCenter.prodConfig().config.get("watermark_enable_web_notice")?.toString().equals("true")

            WaterMarkReporter.apply {
                registerCallerNetReportInterceptor(ReportInterceptor())
                registerCallerComboToRecord { H5LogProxy.recordEvent(it) }
            }

            // The interceptor is added before WelteLor.init.
            if(ConfigCenter.currentConfig().isOversea()) {
                WelteLor.addInterceptor(AgeGateInterceptor())
            }
            // optString yields an empty string when app_id is missing, and that value is still
            // passed to init.
            WelteLor.init(appId, watermarkEnv)

            // Only client type 2 observes the SDK activity window here; zennoRioSetActivity
            // observes the window for other setups.
            if (SDKInfo.clientType == 2) {
                WelteLor.observeWindow(SDKConfig.instance.activity.window)
            }

            ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "DEFAULT")
        } catch (e: Exception) {
            ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "FAILURE")
            ComboLog.w("onGameInitSuccess parse config exception", e)
        }
    }

    fun zennoRioSetActivity(activity: Activity) {
        if (!innerWatermarkEnable) {
            ComboLog.d("zennoRioSetActivity but watermark enable false")
            return
        }
        // Replaces any earlier reference without unobserving that earlier activity's window.
        zennoRioActivity = WeakReference(activity)
        WelteLor.observeWindow(activity.window)
    }

    /**
     * Client type 8 unobserves the window saved by zennoRioSetActivity, returns quietly if none is
     * saved or it was collected, then clears the reference. Other client types unobserve the SDK
     * activity window.
     */
    fun gameActivityDestroy() {
        if (SDKInfo.clientType == 8) {
            val window = zennoRioActivity?.get()?.window ?: return
            WelteLor.unobserveWindow(window)
            zennoRioActivity = null
        } else {
            val window = SDKConfig.instance.activity.window
            WelteLor.unobserveWindow(window)
        }
    }

    /**
     * Only the exact string "true" enables. Sizes are always reset to 0, so calling this after
     * callerSetConfig drops the width and height that were set there.
     */
    fun callerSetEnable(enable: String?) {
        callerWatermarkEnable = false
        callerSpecialRatioWidth = 0
        callerSpecialRatioHeight = 0
        if (enable.isNullOrEmpty()) {
            return
        }
        if ("true" == enable) {
            callerWatermarkEnable = true
        }
    }

    /**
     * For example, {"enable":"true","width":"16","height":"9"} enables with sizes 16 and 9. On a
     * JSON parse error, the reset values stay.
     */
    fun callerSetConfig(config: String?) {
        callerWatermarkEnable = false
        callerSpecialRatioWidth = 0
        callerSpecialRatioHeight = 0
        if (config.isNullOrEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(config)
            callerWatermarkEnable = jsonObject.optString("enable") == "true"
            callerSpecialRatioWidth = jsonObject.optString("width").toIntSafely(0)
            callerSpecialRatioHeight =jsonObject.optString("height").toIntSafely(0)
        } catch (e: JSONException) {
            ComboLog.d("callerSetConfig parse param error", e)
        }
    }

    fun onGameEnter(userId: String, region: String) {
        ComboLog.v("onGameEnter: $userId $region")
        // The callback captures userId and region, so every window size change reruns dealRunMark
        // with this call's ids.
        WelteLor
            .setWindowSizeChangeCallback { outerView, window, originalWidth, originalHeight ->
                ComboLog.v("onChange: ${outerView.hashCode()} ${window.hashCode()} $originalWidth $originalHeight")
                dealRunMark(userId, region)
            }
        dealRunMark(userId, region)
    }

    private fun  dealRunMark(userId:String, region:String) {
        // When the caller flag is off, the SDK is disabled and then re-enabled. When only the
        // inner flag is off, no SDK call is made.
        if (!innerWatermarkEnable || !callerWatermarkEnable) {
            ComboLog.d("onGameEnter but watermark innerWatermarkEnable $innerWatermarkEnable or callerWatermarkEnable $callerWatermarkEnable")
            if(!callerWatermarkEnable) {
                WelteLor.disable()
                WelteLor.enable()
            }
            return
        }
        // For example, userId 42 and region cn give "u:42,r:cn".
        val watermarkId = "u:" + userId + ",r:" + region
        val watermarkInfo = JSONObject()
        val loginData = MHYCombo.accountModule()?.getLoginData()
        // A missing account module or login data yields empty token and id strings, not a failure.
        val channelToken = (loginData?.channelToken) ?: ""
        watermarkInfo.put("game_token", channelToken)
        val openId = (loginData?.openId) ?: ""
        watermarkInfo.put("account_id", openId)
        // Client type 8 prefers the activity saved by zennoRioSetActivity and falls back to the
        // SDK activity when none is available.
        val targetActivity = if (SDKInfo.clientType == 8) {
            zennoRioActivity?.get() ?: SDKConfig.instance.activity
        } else {
            SDKConfig.instance.activity
        }

        WelteLor
            .verify(
                targetActivity,
                watermarkId,
                watermarkInfo.toString(),
                WelteLorTokenType.GAME_TOKEN,
                object : WelteLorRefreshCallback {
                    override fun refreshFailed(msg: String, code: Int) {
                        ComboLog.d("refreshFailed $msg | $code")
                    }

                    override fun refreshSuccess(bitmap: Bitmap) {
                        ComboLog.d("refreshSuccess")
                    }
                }
            )
        // Runs after verify, using the caller's ratio sizes, which are 0 when unset.
        WelteLor
            .showView(
                callerSpecialRatioWidth,
                callerSpecialRatioHeight,
                watermarkId,
                watermarkInfo.toString(),
                WelteLorTokenType.GAME_TOKEN,
                preload = false,
                refreshCallback = object : WelteLorRefreshCallback {
                    override fun refreshSuccess(bitmap: Bitmap) {
                        ComboLog.d("enter game refresh SpecialRatio Success")
                    }

                    override fun refreshFailed(msg: String, code: Int) {
                        ComboLog.d("enter game refresh SpecialRatio Failed $msg | $code")
                    }
                }
            )
    }

    /**
     * Unlike dealRunMark, this builds the id from the stored role and server ids, takes its size
     * and timeout from the caller, and reports the result through callback.
     */
    fun requestWatermarkWithSpecialRatio(
        width: Int,
        height: Int,
        timeout: Int,
        callback: IWaterMarkModule.WatermarkBitmapCallBack
    ) {
        if (!innerWatermarkEnable || !callerWatermarkEnable) {
            ComboLog.d("requestWatermarkWithSpecialRatio but watermark innerWatermarkEnable $innerWatermarkEnable or callerWatermarkEnable $callerWatermarkEnable")
            if(!callerWatermarkEnable) {
                WelteLor.disable()
                WelteLor.enable()
            }
            // Code -2 marks a call blocked by the flags; it is sent after the disable and enable
            // pair when the caller flag is off.
            callback.onFailed(-2, "innerWatermarkEnable $innerWatermarkEnable , callerWatermarkEnable $callerWatermarkEnable")
            return
        }
        val gameData = SDKData.instance.gameData
        val watermarkId = "u:" + gameData.roleId + ",r:" + gameData.serverId
        val watermarkInfo = JSONObject()
        val loginData = MHYCombo.accountModule()?.getLoginData()
        val channelToken = (loginData?.channelToken) ?: ""
        watermarkInfo.put("game_token", channelToken)
        val openId = (loginData?.openId) ?: ""
        watermarkInfo.put("account_id", openId)
        WelteLor
            .showView(
                width,
                height,
                watermarkId,
                watermarkInfo.toString(),
                WelteLorTokenType.GAME_TOKEN,
                requestTimeOut = timeout,
                refreshCallback = object : WelteLorRefreshCallback {
                    // SDK failures pass the SDK's own code and message through unchanged.
                    override fun refreshFailed(msg: String, code: Int) {
                        ComboLog.d("requestWatermarkWithSpecialRatio  Failed $msg | $code")
                        callback.onFailed(code, msg)
                    }
                    override fun refreshSuccess(bitmap: Bitmap) {
                        ComboLog.d("requestWatermarkWithSpecialRatio SpecialRatio Success")
                        callback.onSuccess(bitmap)
                    }
                }
            )
    }

    fun coverWaterMark(window: Window) {
        // Gated by innerWatermarkEnable and by enableWebAndNotice, and the latter starts as
        // true.
        if(innerWatermarkEnable && enableWebAndNotice) {
            WelteLor.observeWindow(window)
        }
    }

    /**
     * Not gated by any flag, unlike coverWaterMark, so it unobserves even when watermarking was
     * never enabled.
     */
    fun removeWaterMark(window: Window) {
        WelteLor.unobserveWindow(window)
    }


    // Maps the combo environment code to the watermark SDK environment; unknown codes give null.
    private fun convertComboIntToWatermarkEnv(comboEnv: Int): WelteLorEnv? {
        // Two codes map to PROD (0 and 9) and two to PROD_OS (2 and 11); every other code gives
        // null, which makes onGameInit stop.
        return when (comboEnv) {
            0, 9 -> WelteLorEnv.PROD
            1 -> WelteLorEnv.SANDBOX
            6 -> WelteLorEnv.DEV
            7 -> WelteLorEnv.DEV_OS
            3 -> WelteLorEnv.SANDBOX_OS
            2, 11 -> WelteLorEnv.PROD_OS
            else -> null
        }
    }
}

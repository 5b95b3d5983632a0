/*
 * Holds the SDK's caller and environment info and exposes it to outside callers. Callers either
 * call the object's members directly or go through the nested Dispatcher, which maps string
 * function names to those members. setEnvInfo and setEnvAndBizInfo first write the new environment
 * into SDKInfo. setEnvInternal then pushes that value to config, logging, fingerprint, telemetry
 * and every registered module. The private isSetEnv flag is shared state: once the environment has
 * been set, setDomainPrefix no longer changes anything. Getters read from SDKInfo or from optional
 * internal services and fall back to fixed defaults when a service is absent.
 */
package com.torvinor.framework.module.info

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IInfoModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.language.MultiRegionManager
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTracker
import org.json.JSONObject

@ComboModule(dispatchPath = "info", moduleName = "InfoModule")
object InfoModule : IInfoModuleInternal {
    /**
     * Becomes true inside setEnvInternal and is never reset, so it records whether any environment
     * has been applied yet.
     */
    private var isSetEnv = false
    /**
     * Reads SDKInfo.envInfo.env, so SDKInfo must already hold the new value before this runs; both
     * public env setters update SDKInfo first and then call this.
     */
    private fun setEnvInternal() {
        AbnormalCheck.init()
        val env = SDKInfo.envInfo.env
        ConfigCenter.setEnv(env, SDKInfo.gameBiz())
        H.setEnv(env.toString())
        DeviceFPProxy.getInstance()?.init(ComboApplication.getContext())
        // Every module from both ModulesManager and ExternModulesManager receives the same integer
        // environment.
        ModulesManager.comboModules().forEach { it.setEnvironment(SDKInfo.envInfo.env) }
        ExternModulesManager.comboModules().forEach { it.setEnvironment(SDKInfo.envInfo.env) }
        TelemetryReportWorker.setEnv(ComboApplication.getContext(), env)

        // The flag is set before the client config pull and the log start, so setDomainPrefix
        // calls made after this point are dropped.
        isSetEnv = true
        ConfigCenter.prodConfig().pullClientConfig(ComboApplication.getContext(), SDKInfo.gameBiz())
        H5LogProxy.start()
    }

    //---------------------------对外接口---------------------------

    fun setDeviceId(deviceId: String?) {
        // A null deviceId falls back to the ID that DeviceUtils derives from the configured
        // activity.
        SDKInfo.callerInfo.apply {
            this.deviceId = deviceId
                ?: DeviceUtils.getDeviceID(SDKConfig.instance.activity)
        }
    }

    fun setEnvInfo(env: String?) {
        // The string is converted with toIntSafely and stored in SDKInfo before setEnvInternal
        // reads it back.
        val envInt = env.toIntSafely()
        SDKInfo.updateWithEnv(envInt)
        setEnvInternal()
    }

    fun setEnvAndBizInfo(env: Int, gameBiz: String) {
        // SDKInfo is updated with both values first, so ConfigCenter.setEnv inside setEnvInternal
        // sees the new gameBiz.
        SDKInfo.updateWithEnvAndGameBiz(env, gameBiz)
        setEnvInternal()
    }

    @ComboInvokeReturn(funcName = "get_native_device_info")
    fun getNativeDeviceInfo(): String {
        // Builds one flat JSON object of Build fields. sdk_int is stored as a number and every
        // other field as a string. The result is returned serialized.
        return JSONObject()
            .put("board", Build.BOARD)
            .put("bootloader", Build.BOOTLOADER)
            .put("brand", Build.BRAND)
            .put("device", Build.DEVICE)
            .put("display", Build.DISPLAY)
            .put("fingerprint", Build.FINGERPRINT)
            .put("id", Build.ID)
            .put("manufacturer", Build.MANUFACTURER)
            .put("model", Build.MODEL)
            .put("product", Build.PRODUCT)
            .put("sdk_int", Build.VERSION.SDK_INT)
            .put("type", Build.TYPE)
            .put("user", Build.USER)
            .toString()
    }

    @ComboInvoke(funcName = "set_game_volume")
    override fun setGameVolumes(level: String?) {
        // A null level is passed on as an empty string; nothing happens when no web view internal
        // is available.
        ComboInternal.webViewInternal()?.setGameVolumes(level ?: "")
    }

    override fun setEnvironment(env: Int) {

    }

    @ComboInvoke(funcName = "clear_deferred_deeplink")
    override fun clearDeferredDeeplink() {
        ComboInternal.rennotroInternal()?.clearDeferredDeeplink()
    }

    @ComboInvoke(funcName = "set_full_game_version")
    override fun setFullGameVersion(version: String?) {
    }

    @ComboInvoke(funcName = "set_game_version")
    override fun setGameVersion(version: String?) {
        // Null is stored as an empty string.
        SDKInfo.callerInfo.gameVersion = version ?: ""
    }

    /**
     * Shares its funcName with setGameVersion, but the Dispatcher routes "set_game_version" to
     * setGameVersion, not to this method.
     */
    @ComboInvoke(funcName = "set_game_version")
    fun setGameVersions(version: String?) {
        SDKInfo.callerInfo.gameVersion = version ?: ""
    }

    @ComboInvoke(funcName = "set_domain_prefix")
    override fun setDomainPrefix(domainPrefix: String?) {
        // The prefix is accepted only until an environment has been set; after that the call is
        // silently ignored.
        if (!isSetEnv) {
            SDKInfo.callerInfo.domainPrefix = domainPrefix ?: ""
        }
    }

    @ComboInvoke(funcName = "set_deferred_deeplink")
    override fun setDeferredDeeplink(deeplink: String?) {
        ComboInternal.rennotroInternal()?.setDeferredDeeplink(deeplink)
    }

    @ComboInvoke(funcName = "set_language")
    override fun updateLanguage(lang: String?) {
        // When lang is null, the default is "en" for oversea configs and "zh-cn" otherwise, and
        // the internal name of that default is what gets stored.
        val zhRegionLang = if (ConfigCenter.currentConfig().isOversea()) "en" else "zh-cn"
        val internalLangName = FontNameUtils.getInternalLangName(lang ?: zhRegionLang)
        SDKInfo.callerInfo.language = internalLangName

        // The language managers are updated only for a non-null lang, and their callbacks are
        // ignored. MultiRegionManager is changed only for oversea configs.
        lang?.also {
            MultiLangManager.setLanguage(ComboApplication.getContext(), it) { _, _ ->
            }
            if (ConfigCenter.currentConfig().isOversea()) {
                MultiRegionManager.setLanguage(ComboApplication.getContext(), it) { _, _ -> }
            }
        }
    }

    @ComboInvoke(funcName = "set_game_parameters")
    override fun setGameParams(@ComboParam game: String?, @ComboParam(paramName = "game_biz") bizInfo: String?) {
        // Null game or biz values are stored as empty strings.
        SDKInfo.callerInfo.setGame(game ?: "")
        SDKInfo.callerInfo.setGameBiz(bizInfo ?: "")
    }

    override val webviewAnimationEnable: Boolean get() {
        return InfoModuleHandler.instance.webviewAnimationEnable
    }

    @ComboInvoke(funcName = "web_view_animation_enable")
    override fun setWebviewAnimationEnable(enable: String?) {
        // Only the exact lowercase "true" enables the animation, so "TRUE", "1" or null all give
        // false.
        val isWebAnimationEnable = enable?.equals("true")  ?: false
        InfoModuleHandler.instance.webviewAnimationEnable = isWebAnimationEnable
    }

    @ComboInvoke(funcName = "web_view_joypad_close_enable")
    override fun setWebviewJoyPadCloseEnable(enable: String?) {
        // Uses the same rule: only the exact string "true" enables the joypad close.
        val webEnable = enable?.equals("true") ?: false;
        ComboInternal.webViewInternal()?.setJoYPadCloseEnable(webEnable)
    }

    override fun setLanguage(lang: String) {
    }

    /**
     * SDKInfo and the tracker are initialized after BaseInfo, in this order, from the same
     * Application.
     */
    override fun init(context: Application) {
        BaseInfo.instance.init(context)
        SDKInfo.initSDKInfo(context)
        ComboTracker.init(context)
    }

    override fun getGameTypeface(context: Context): Typeface? {
        return ComboFontManager.createTypeface(context)
    }

    @ComboInvokeReturn(funcName = "get_region_multiple_language")
    override fun getMultiRegionLang(key: String): String {
        return MultiRegionManager.getString(key);
    }

    //--------------------------------dispatcher-----------------------------------------
    @ComboDispatcher(dispatchPath = "info", moduleName = "InfoModule")
    object Dispatcher : IComboDispatcher {
        /**
         * params is also parsed as JSON, but only set_game_parameters reads it. A plain value such
         * as "zh-cn" fails to parse, yields an empty JSONObject, and is passed on raw to the other
         * handlers.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            val safeParams = params ?: ""
            val jsonInParams =
                try {
                    JSONObject(safeParams)
                } catch (e: Exception) {
                    JSONObject()
                }
            when (functionName) {
                "set_game_volume" -> setGameVolumes(safeParams)
                "set_language" -> updateLanguage(safeParams)
                "set_game_parameters" -> setGameParams(jsonInParams.optString("game"), jsonInParams.optString("game_biz"))
                "set_full_game_version" -> setFullGameVersion(safeParams)
                "set_game_version" -> setGameVersion(safeParams)
                "clear_deferred_deeplink" -> InfoModule.clearDeferredDeeplink()
                "set_domain_prefix" -> InfoModule.setDomainPrefix(safeParams)
                "set_deferred_deeplink" -> InfoModule.setDeferredDeeplink(safeParams)
                "web_view_animation_enable" -> setWebviewAnimationEnable(safeParams)
                "web_view_joypad_close_enable" -> setWebviewJoyPadCloseEnable(safeParams)
                else -> {
                    // An error callback with code -10 is sent only when a callback index was
                    // given, meaning index is zero or more; otherwise an unknown name is ignored.
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

        /**
         * Each branch stores a value in result and returns its string form. An unknown name
         * returns an error JSON instead.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val safeParams = params ?: ""
            val jsonInParams =
                try {
                    JSONObject(safeParams)
                } catch (e: Exception) {
                    JSONObject()
                }
            var result: Any = ""
            when (functionName) {
                "get_region_multiple_language" -> result = getMultiRegionLang(safeParams)
                "get_device_id" -> result = deviceId
                "get_oaid" -> result = oaid
                "get_sub_channel_id" -> result = subChannelId
                "get_channel_id" -> result = channelId
                "get_native_device_info" -> result = getNativeDeviceInfo()
                "get_deferred_deeplink" -> result = getDeferredDeeplink()
                "get_output_port_type" -> result = outputPortType
                "get_device_fingerprint" -> result = deviceFingerprint
                else -> {
                    // ret is written as the string "-10", and the message names the Dispatcher
                    // class rather than the module.
                    return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher::class.java.name}"}"""
                }
            }
            return result.toString()
        }
    }

    @get:ComboInvokeReturn(funcName = "get_channel_id")
    override val channelId get() = "${SDKInfo.channelId}"

    @get:ComboInvokeReturn(funcName = "get_sub_channel_id")
    override val subChannelId get() = "${SDKInfo.subChannelId()}"

    @get:ComboInvokeReturn(funcName = "get_device_id")
    override val deviceId get() = SDKInfo.deviceId()

    override val game get() = SDKInfo.game()

    override val gameBiz get() = SDKInfo.gameBiz()

    @get:ComboInvokeReturn(funcName = "get_oaid")
    override val oaid: String get() {
        // Returns an empty string when no OAID service is available.
        return ComboInternal.oaidInternal()?.getRawOaid() ?: ""
    }

    @ComboInvokeReturn(funcName = "get_deferred_deeplink")
    override fun getDeferredDeeplink(): String {
        // Falls back to "{}" rather than an empty string, so callers always receive a JSON object
        // text.
        return ComboInternal.rennotroInternal()?.getDeferredDeeplink() ?: "{}"
    }

    @get:ComboInvokeReturn(funcName = "get_device_fingerprint")
    override val deviceFingerprint: String get() {
        // Returns an empty string when the fingerprint proxy has no instance.
        return DeviceFPProxy.getInstance()?.obtain() ?: ""
    }

    @get:ComboInvokeReturn(funcName = "get_output_port_type")
    override val outputPortType: String get() {
        // Defaults to "Speaker" when no headset or Bluetooth module is available.
        return ComboInternal.headsetBlueToothModuleInternal()?.getOutputPortType() ?: "Speaker"
    }
}

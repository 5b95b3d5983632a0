/*
 * Exposes a few SDK values (server id, role id, configured URLs, environment, game biz and caller
 * language) and an event-reporting entry point to callers that address the "inner" path by
 * function name. The nested Dispatcher receives a function name plus an optional parameter string.
 * It routes value queries through invokeReturn, which hands back the getter's string, and routes
 * the event report through invoke, which returns nothing. The getters read ComboInternal,
 * ConfigCenter and SDKInfo at call time, so each answer reflects what those objects hold at that
 * moment.
 */
package com.torvinor.framework

import android.app.Application
import com.torvinor.framework.utils.ComboLog
import com.google.gson.reflect.TypeToken
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.tracer.ITrackerSetting
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

@ComboModule(moduleName = "inner", dispatchPath = "inner")
object InnerModule : IComboModuleInterfaceRoot {
    /**
     * These names appear in the annotations and again as literal strings in the Dispatcher's when
     * branches, so a renamed value must be changed in both places; the role-id getter is addressed
     * by the "sdk_inner_get_user_id" string.
     */
    const val SDK_INNER_GET_BIZ = "sdk_inner_get_gamebiz"
    const val SDK_INNER_GET_ROLE_ID = "sdk_inner_get_user_id"
    const val SDK_INNER_GET_REGION = "sdk_inner_get_region"
    const val SDK_INNER_GET_URL = "sdk_inner_get_url"
    const val SDK_INNER_GET_ENV = "sdk_inner_get_env"
    const val SDK_INNER_GET_LANG = "sdk_inner_get_lang"
    const val SDK_INNER_REPORT_EVENT = "sdk_inner_report_event"

    @ComboInvokeReturn(funcName = SDK_INNER_GET_REGION)
    fun sdkInnerGetRegion(): String {
        return ComboInternal.accountChannelInternal().getServerId()
    }

    @ComboInvokeReturn(funcName = SDK_INNER_GET_URL)
    fun sdkInnerGetUrl(key: String): String {
        // A key with no configured URL yields an empty string instead of null, so callers see the
        // same result for a missing entry and an empty one.
        return ConfigCenter.currentConfig().optUrl(key) ?: ""
    }

    @ComboInvokeReturn(funcName = SDK_INNER_GET_ENV)
    fun sdkInnerGetEnv(): String {
        return SDKInfo.envInfo.env.toString()
    }

    @ComboInvokeReturn(funcName = SDK_INNER_GET_BIZ)
    fun sdkInnerGetGameBiz(): String {
        return SDKInfo.gameBiz()
    }

    @ComboInvokeReturn(funcName = SDK_INNER_GET_LANG)
    fun sdkInnerGetLang(): String {
        return SDKInfo.callerInfo.language
    }

    @ComboInvokeReturn(funcName = SDK_INNER_GET_ROLE_ID)
    fun sdkInnerGetRoleID(): String {
        return ComboInternal.accountChannelInternal().getRoleId()
    }

    @ComboInvoke(funcName = SDK_INNER_REPORT_EVENT)
    fun sdkInnerReportEvent(logInfo: String?) {
        // Both null and "" return here without any tracking or callback.
        if (logInfo.isNullOrEmpty()) {
            ComboLog.d("InnerModule.sdkInnerReportEvent called with empty logInfo")
            return
        }
        try {
            ComboLog.d("InnerModule.sdkInnerReportEvent raw: $logInfo")
            val jo = JSONObject(logInfo)
            // Missing fields fall back to defaults, so {"actionId":5} is tracked with actionId 5,
            // actionName "", stage 0 and type -1.
            val actionId = jo.optInt("actionId", -1)
            val actionName = jo.optString("actionName", "")
            val stage = jo.optInt("stage", 0)
            val type = jo.optInt("type", -1)
            ComboLog.d("InnerModule.sdkInnerReportEvent parsed fields -> actionId=$actionId, actionName=$actionName, stage=$stage, type=$type")

            val extParams: HashMap<String, Any> = HashMap()
            // Either spelling of the body key is accepted, and "cbody" is used when both are
            // present. A nested JSON object is serialized back to text and parsed, while a string
            // is parsed as JSON text; any other value type adds nothing to extParams.
            val hasCbodyLower = jo.has("cbody")
            val hasCBodyUpper = jo.has("cBody")
            if (hasCbodyLower || hasCBodyUpper) {
                val token = if (hasCbodyLower) jo.get("cbody") else jo.get("cBody")
                val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
                when (token) {
                    is JSONObject -> {
                        val map = JSONHelper.fromJSON(token.toString(), mapType) as HashMap<String, Any>?
                        map?.let { extParams.putAll(it) }
                    }
                    is String -> {
                        val map = JSONHelper.fromJSON(token, mapType) as HashMap<String, Any>?
                        map?.let { extParams.putAll(it) }
                    }
                    else -> {
                        // ignore other types
                    }
                }
            }
            ComboLog.d("InnerModule.sdkInnerReportEvent extParams size: ${extParams.size}")

            // Each account field becomes "" when accountModule() returns null, so tracking still
            // proceeds for a caller that is not signed in.
            val userId = MHYCombo.accountModule()?.getRoleId() ?: ""
            val accountType = MHYCombo.accountModule()?.getAccountType() ?: ""
            val openId = MHYCombo.accountModule()?.getAccountId() ?: ""

            val event = object : ITrackerSetting {
                override fun actionId(): Int = actionId
                override fun actionName(): String = actionName
                override fun type(): Int = type
                override fun stage(): Int = stage
            }

            // An empty map is passed as null, so events without a body carry no ext parameters at
            // all.
            ComboTracker.log(
                setting = event,
                userId = userId,
                accountType = accountType,
                openId = openId,
                extParams = if (extParams.isEmpty()) null else extParams
            )

            ComboLog.d(
                "InnerModule.sdkInnerReportEvent tracked: actionId=$actionId, actionName=$actionName, stage=$stage, type=$type, " +
                "extParamsSize=${extParams.size}, userIdPresent=${userId.isNotEmpty()}"
            )
        } catch (e: Exception) {
            // Malformed JSON, a failed body parse or a tracker error is only logged here, so the
            // caller never sees an exception from this method.
            ComboLog.d("InnerModule.sdkInnerReportEvent parse/track exception", e)
        }
    }

    /**
     * These lifecycle hooks only log, and the module keeps no state of its own for them to set.
     */
    override fun init(context: Application) {
        ComboLog.d("InnerModule.init called")
    }

    override fun setEnvironment(env: Int) {
        ComboLog.d("InnerModule.setEnvironment env=$env")
    }

    override fun setLanguage(lang: String) {
        ComboLog.d("InnerModule.setLanguage lang=$lang")
    }

    /**
     * Dispatches calls on the "inner" path to InnerModule by function name.
     */
    @ComboDispatcher(dispatchPath = "inner", moduleName = "inner")
    object Dispatcher : IComboDispatcher {
        override fun invokeReturn(functionName: String, params: String?): String {
            // A null params string is treated as "", and text that is not valid JSON falls back to
            // an empty JSONObject instead of throwing.
            val strParams: String = params ?: ""
            val jsonParams: JSONObject = try {
                JSONObject(strParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "sdk_inner_get_region" -> return sdkInnerGetRegion().toString()
                "sdk_inner_get_url" -> return sdkInnerGetUrl(strParams).toString()
                "sdk_inner_get_env" -> return sdkInnerGetEnv().toString()
                "sdk_inner_get_gamebiz" -> return sdkInnerGetGameBiz().toString()
                "sdk_inner_get_lang" -> return sdkInnerGetLang().toString()
                "sdk_inner_get_user_id" -> return sdkInnerGetRoleID().toString()

            }
            // Unmatched names return an error string with ret "-10" and this dispatcher's class
            // name, rather than throwing.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: " + functionName + " found in " + javaClass.name + "\"}"
        }

        override fun invoke(functionName: String, params: String?, callbackId: Int) {
            val strParams: String = params ?: ""
            val jsonParams: JSONObject = try {
                JSONObject(strParams)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                "sdk_inner_report_event" -> sdkInnerReportEvent(strParams)

                else -> {
                    // A negative callbackId means the caller expects no reply, so an unknown name
                    // then produces nothing at all; a known report call never triggers the
                    // callback either.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "").callback(-10, "no such method: $functionName found in combo.")
                    }
                }
            }
        }

    }
}

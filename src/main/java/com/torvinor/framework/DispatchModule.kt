/*
 * Receives combo calls by function name and routes them to InfoModule, the module managers, and
 * the notice and web-view components. Dispatcher.invoke matches the name against five fixed
 * strings and calls the matching DispatchModule method. Any other name gets a -10 error through
 * DefaultInvokeCallback when a non-negative index is given. Setters decode their own string
 * params, as JSON or via toIntSafely. Each method first checks isRedirect on m__m with its own
 * index; when that is true, it hands its arguments to invocationDispatch in place of the body.
 */
package com.torvinor.framework

import android.app.Application
import com.torvinor.framework.module.info.InfoModule
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.FontNameUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.interf.IInitDispatchModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

/**
 * used for dispatch rpc message to right implement
 */
@ComboModule(moduleName = "dispatch-module", dispatchPath = "all")
object DispatchModule : IInitDispatchModule {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Outside the redirect branch the body is empty, and the same holds for setEnvironment and
     * setLanguage, so these calls have no effect on their own.
     */
    override fun init(context: Application) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(context))
        }
    }

    /**
     * The params string, possibly null, is handed unchanged to InfoModule with no parsing here.
     */
    @ComboInvoke(funcName = "set_device_id")
    override fun setDeviceId(params: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(params))
        } else {
            InfoModule.setDeviceId(params)
        }
    }

    override fun setEnvironment(env: Int) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(env))
        }
    }

    override fun setEnvironmentAndGameBizForInit(env: Int, gameBiz: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(env, gameBiz))
        } else {
            InfoModule.setEnvAndBizInfo(env, gameBiz)
        }
    }

    /**
     * Params such as {"env":"2","game_biz":"abc"} lead to setEnvAndBizInfo("2".toIntSafely(),
     * "abc"). Null params become "", which JSONObject rejects with JSONException, and a missing
     * key makes getString throw JSONException too. Both cases are logged and leave InfoModule
     * unchanged.
     */
    @ComboInvoke(funcName = "set_env_and_gamebiz")
    fun setEnvironmentAndGameBizForInvoke(params: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(params))
        } else {
            try {
                val infoJson = JSONObject(params ?: "")
                val env = infoJson.getString("env")
                val gameBiz = infoJson.getString("game_biz")
                InfoModule.setEnvAndBizInfo(env.toIntSafely(), gameBiz)
            } catch (e: JSONException) {
                ComboLog.e("info_set_env_and_gamebiz is not the type of json", e)
            }
        }
    }

    @ComboInvoke(funcName = "set_env")
    override fun setEnvironmentForInit(params: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(params))
        } else {
            // onActionStart and onActionEnd use the same name, SET_ENV, so the two calls pair up.
            // If performanceModule() returns null, both are skipped and setEnvInfo still runs. An
            // exception from setEnvInfo would skip onActionEnd.
            ComboInternal.performanceModule()?.onActionStart(
                "SET_ENV",
                "LOCAL"
            )
            InfoModule.setEnvInfo(params)
            ComboInternal.performanceModule()?.onActionEnd(
                "SET_ENV"
            )
        }
    }

    override fun setLanguage(lang: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(lang))
        }
    }

    @ComboInvoke(funcName = "set_language")
    override fun setLanguageForInit(lang: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(lang))
        } else {
            // A null lang returns before anything is touched. Otherwise the tag is converted once
            // and pushed first to InfoModule, then to every module from ModulesManager and
            // ExternModulesManager, so all of them receive the same value.
            if (lang == null) return
            val languageTag = FontNameUtils.getInternalLangName(lang)
            InfoModule.updateLanguage(languageTag)
            ModulesManager.comboModules().forEach {
                it.setLanguage(languageTag)
            }
            ExternModulesManager.comboModules().forEach {
                it.setLanguage(languageTag)
            }
        }
    }

    @ComboInvoke(funcName = "set_volume")
    override fun setVolume(params: String?) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(params))
        } else {
            // Both sinks get the same raw params: the notice side takes the string, and the web
            // view takes it through toIntSafely. Each sink is skipped when its accessor returns
            // null.
            ComboInternal.noticeInternal()?.setVolume(params)
            ComboInternal.webViewInternal()?.setWebViewVolume(params.toIntSafely())
        }
    }

    //默认Dispatcher
    @ComboDispatcher(moduleName = "dispatch-module", dispatchPath = "all")
    object Dispatcher : IComboDispatcher {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun invoke(functionName: String, params: String?, index: Int) {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(functionName, params, index))
            } else {
                // Null params become "", so every handler below receives a non-null string; for
                // example, set_language with null params reaches setLanguageForInit with "" and
                // passes its null check.
                val param = params ?: ""
                try {
                    JSONObject(param)
                } catch (e: Exception) {
                    JSONObject()
                }

                // Each recognised name runs its handler and returns, so the error callback below
                // is reached only for unrecognised names.
                when (functionName) {
                    "set_language" -> {
                        setLanguageForInit(param)
                        return
                    }
                    "set_volume" -> {
                        setVolume(param)
                        return
                    }
                    "set_env_and_gamebiz" -> {
                        setEnvironmentAndGameBizForInvoke(param)
                        return
                    }
                    "set_device_id" -> {
                        setDeviceId(param)
                        return
                    }
                    "set_env" -> {
                        DispatchModule.setEnvironmentForInit(param)
                        return
                    }
                }
                // With a negative index no callback is made, so an unknown name is dropped
                // silently. Otherwise a DefaultInvokeCallback built with that index reports code
                // -10 and, for "foo", the message "no such method: foo found in combo.".
                if (index >= 0) {
                    DefaultInvokeCallback(index, "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }

        /**
         * Unlike invoke, this takes no callback index and routes no name; the error goes back as
         * the returned JSON string.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(functionName, params)) as String
            } else {
                // Every name gets this error, with ret as the string "-10". For "foo", msg is "no
                // such method: foo found in com.torvinor.framework.DispatchModule$Dispatcher".
                try {
                    params?.run { JSONObject(params) } ?: JSONObject()
                } catch (e: Exception) {
                    JSONObject()
                }
                "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this.javaClass.name}\"}"
            }
        }

    }

}

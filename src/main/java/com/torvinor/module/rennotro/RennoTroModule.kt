/*
 * Implements a module object that keeps one deferred deeplink as JSON text, sets up the
 * RennoTroBridge library on start, and answers string-addressed calls through a nested dispatcher.
 * Each method first checks m__m: when it is set and isRedirect returns true for that method's own
 * index, the arguments go to invocationDispatch and the local body is skipped. init registers an
 * upload reporter and a launch listener with the bridge, and the listener feeds launch URIs into
 * parseDeferredDeeplink. That parser, setDeferredDeeplink and clearDeferredDeeplink all write the
 * shared deeplinkData field, which getDeferredDeeplink reads.
 */
package com.torvinor.module.rennotro

import android.app.Application
import android.net.Uri
import app.rennotro.RennoTroBridge
import app.rennotro.event.LaunchListener
import app.rennotro.report.UploadReporter
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IRennoTroModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.combo.utils.PackageAreaEnvUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sdk.rennotro.const_.Area
import com.landaren.sdk.rennotro.const_.LaunchType
import org.json.JSONObject

@ComboModule(dispatchPath = "rennotro", moduleName = "rennotro")
object RennoTroModule : IRennoTroModuleInternal {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Holds either the text of a JSON object with at least one key or an empty string, which means
     * no deeplink is stored. It is shared mutable state on a singleton, and nothing here
     * synchronizes access to it.
     */
    @JvmField
    var deeplinkData = ""
    const val DEFERRED_DEEPLINK_KEY = "deferred_deeplink"

    /**
     * Turns the deferred_deeplink query value, which getQueryParameter has already
     * percent-decoded, into a flat JSON object of string values. For example, "a=1&b=&c&" gives
     * {"a":"1","b":"","c":""}.
     */
    fun parseDeferredDeeplink(launchUri: Uri?) {
        if (m__m?.isRedirect(11) == true) {
            m__m?.invocationDispatch(11, this, arrayOf(launchUri))
        } else {
            try {
                // read the deferred deeplink query parameter
                val query = launchUri?.getQueryParameter(DEFERRED_DEEPLINK_KEY)
                if (query != null) {
                    // dropLastWhile removes only trailing empty pieces left by a final "&". An
                    // empty piece in the middle stays and becomes an empty key.
                    val list = query.split("&").dropLastWhile { it.isEmpty() }
                    val paramsMap = JSONObject()
                    list.map { param ->
                        val keyValue = param.split("=")
                        val key = keyValue.first()
                        val value = keyValue.getOrNull(1) ?: ""
                        paramsMap.put(key, value)
                    }
                    deeplinkData = paramsMap.toString()
                } else {
                    // A URI without the parameter also clears any deeplink stored before.
                    deeplinkData = ""
                }
            } catch (e: Exception) {
                // Any parse failure leaves no stored deeplink and logs the full URI for diagnosis.
                deeplinkData = ""
                H5LogProxy.recordEvent(
                    mapOf(
                        "module" to "rennotro",
                        "function" to "parseDeferredDeeplink",
                        "msg" to "url is $launchUri"
                    )
                )
            }
        }
    }

    override fun clearDeferredDeeplink() {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf())
        } else {
            deeplinkData = ""
        }
    }

    override fun getDeferredDeeplink(): String {
        return if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf()) as String
        } else {
            // Callers never get an empty string from this path; a missing deeplink is returned as
            // an empty JSON object.
            deeplinkData.ifEmpty {
                "{}"
            }
        }
    }

    /**
     * Runs the bridge setup in this order: bridge init, reporter, launch listener, area and then
     * theme. A failure in the theme step does not undo the earlier steps.
     */
    override fun init(context: Application) {
        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(5, this, arrayOf(context))
        } else {
            RennoTroBridge.apply {
                init(context)
                // Forwards each event string from the bridge to ComboTraceProxy. The anonymous
                // object has its own m__m, which starts as null, so it uses redirect index 0
                // independently of the module.
                setUploadReporter(object : UploadReporter {
                    var m__m: RuntimeDirector? = null

                    override fun reportUploadData(event: String) {
                        if (m__m?.isRedirect(0) == true) {
                            m__m?.invocationDispatch(0, this, arrayOf(event))
                        } else {
                            ComboTraceProxy.recordEvent(event)
                        }
                    }
                })
                sendLaunchEvent(object : LaunchListener {
                    var m__m: RuntimeDirector? = null

                    override fun onAppLaunch(launchType: LaunchType, launchUri: Uri?) {
                        if (m__m?.isRedirect(0) == true) {
                            m__m?.invocationDispatch(
                                0, this, arrayOf(launchType, launchUri)
                            )
                        } else {
                            // Null or empty launch URIs are ignored, so a launch without a URI
                            // keeps any deeplink set earlier. A non-empty URI is parsed and also
                            // stored as launch_app_uri if attributionInternal() returns a
                            // provider.
                            var deeplink = launchUri?.toString()
                            if (deeplink != null && deeplink.isNotEmpty()) {
                                parseDeferredDeeplink(launchUri)
                                ComboInternal.attributionInternal()?.updateProviderValue(
                                    "launch_app_uri", deeplink
                                )
                            }
                        }
                    }
                })
                (PackageAreaEnvUtils.getPackageArea(context) ?: "").apply {
                    // Only a prefix match on the package area is checked, so "os_global" selects
                    // OVERSEA. A null result becomes "" and, like any other prefix, only logs a
                    // warning and leaves the area unset.
                    if (startsWith("os")) {
                        setArea(Area.OVERSEA)
                    } else if (startsWith("cn")) {
                        setArea(Area.MAINLAND)
                    } else {
                        ComboLog.w("get package are error,get result:${this}")
                    }
                }
                try {
                    // getIdentifier returns 0 for a missing resource, and getString(0) then
                    // throws. So both string resources must exist, or the catch skips setTheme and
                    // the bridge keeps its own theme.
                    val backButtonBackgroundColorRes = context.resources.getIdentifier(
                        "combo_rennotro_back_button_bg_color", "string", context.packageName
                    )
                    val backBackgroundColor = context.resources.getString(
                        backButtonBackgroundColorRes
                    )
                    val backButtonTextColorRes = context.resources.getIdentifier(
                        "combo_rennotro_back_button_text_color", "string", context.packageName
                    )
                    val backTextColor = context.resources.getString(backButtonTextColorRes)
                    setTheme(backBackgroundColor, backTextColor)
                } catch (e: Exception) {
                    ComboLog.e("get resource error", e)
                }
            }
        }
    }

    /**
     * These lifecycle hooks have no local body and only act when redirected.
     */
    override fun onGameEnter(userId: String, region: String) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(userId, region))
        }
    }

    override fun onGameExit() {
        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(3, this, arrayOf())
        }
    }

    override fun onGameInitStart() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf())
        }
    }

    override fun onGameInitSuccess() {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf())
        }
    }

    override fun onGameReconnection() {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, arrayOf())
        }
    }

    override fun setDeferredDeeplink(params: String?) {
        if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(10, this, arrayOf(params))
        } else {
            // A null or empty argument clears the stored deeplink.
            if (params != null && params.isNotEmpty()) {
                try {
                    val jsonObject = JSONObject(params)
                    // "{}" parses but has no keys, so it is stored as no deeplink. A JSON array or
                    // other non-object text throws and is handled by the catch.
                    if (jsonObject.length() > 0) {
                        deeplinkData = params
                    } else {
                        deeplinkData = ""
                    }
                    // The success log shows the stored value, which is empty for "{}".
                    H5LogProxy.recordEvent(
                        mapOf(
                            "module" to "rennotro",
                            "function" to "setDeferredDeeplink",
                            "msg" to "setDeferredDeeplink success, params is $deeplinkData"
                        )
                    )
                } catch (e: Exception) {
                    deeplinkData = ""
                    H5LogProxy.recordEvent(
                        mapOf(
                            "module" to "rennotro",
                            "function" to "setDeferredDeeplink",
                            "msg" to "setDeferredDeeplink failed, params is $params, exception is ${e.message}"
                        )
                    )
                }
            } else {
                deeplinkData = ""
            }
        }
    }

    override fun setEnvironment(env: Int) {
        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(6, this, arrayOf(env))
        } else {
            // nothing to do
        }
    }

    override fun setLanguage(lang: String) {
        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(7, this, arrayOf(lang))
        }
    }

    @ComboDispatcher(dispatchPath = "rennotro", moduleName = "rennotro")
    object Dispatcher : IComboDispatcher {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Without a redirect, this method has no routing, so every function name is answered as
         * unknown. A callback with code -10 is sent only when index is non-negative; a negative
         * index means no callback is made.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, arrayOf(functionName, params, index))
                return
            }
            val paramString = params ?: ""
            val callbackId = try {
                JSONObject(paramString)
            } catch (e: Exception) {
                JSONObject()
            }
            if (index >= 0) {
                DefaultInvokeCallback(index, "").callback(
                    -10, "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(1, this, arrayOf(functionName, params)) as String
            }
            val paramString = params ?: ""
            val callbackId = try {
                JSONObject(paramString)
            } catch (e: Exception) {
                JSONObject()
            }
            // The error is returned as a JSON string with ret set to the string "-10", and the
            // message names the Dispatcher class.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}

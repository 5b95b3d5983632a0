/*
 * Routes H5 log payloads to the telemetry uploader once a remote switch allows it. setEnvironment
 * picks the area and base url, and init waits for the prod config; when enable is 1, it starts
 * telemetry, sets the minimum level, then replays and clears the buffered logs. h5log, reached
 * through Dispatcher's upload function, buffers while state is 0, drops while it is -1, and
 * enriches and sends while it is 1. For the "os" area, a changed age-gate status rebuilds the
 * config and upload url before sending.
 */
package com.torvinor.framework.module.log

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.H
import com.torvinor.support.base.utils.DeviceUtils
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.LogRetentionHelper.Lrsag
import com.landaren.platform.utilities.URLUtils
import com.landaren.telemetry.TelemetryImpl as Telemetry
import org.json.JSONObject

@ComboModule(dispatchPath = LogConst.DISPATCH_NAME, moduleName = LogConst.MODULE_NAME)
internal
object LogModule : IComboModuleInterfaceRoot {
    /**
     * Each method checks this with its own index (0 to 5) and, on a redirect, hands its arguments
     * to invocationDispatch and skips its body; Dispatcher keeps a separate director.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null
    private var state:Int = 0 // 0 配置未初始化 -1 配置没有打开 1 配置打开
    private var area:String = "cn" // 国内 or 海外
    private var url:String = ""
    private var logLevel:LogLevel = LogLevel.Info
    private val helper = LogHelper<String>()
    /**
     * Age-gate status in effect when telemetry was last configured; h5log compares it with the
     * current status to decide whether to reconfigure.
     */
    private var lastAgeGateStatus = Lrsag.DEFAULT
    /**
     * Where reports go: the base url, or for an "os" minor a variant with the minor topic and an
     * lrsag query.
     */
    private var lastUploadUrl:String= ""

    private fun initTelemetry(context: Context) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(context))
            return
        }
        if (url.isEmpty()) {
            LogUtils.w("logModule empty url!")
            return
        }
        Telemetry.initEnv(context, 0, 0)
        setConfigAndStartTelemetry()
    }

    private fun setConfigAndStartTelemetry() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, arrayOf())
            return
        }
        lastAgeGateStatus = LogRetentionHelper.lrsag
        val configMap = mutableMapOf<String, Any>("area" to area, "launch_trace_id" to LaunchTrace.launchTraceId)
        // Minors in the "os" area get report_memory_cache_size 100, report_disk_cache_size 0 and a
        // separate url; everyone else gets 30 and 2000 with the base url.
        if (area == "os" && LogRetentionHelper.isMinor()) {
            configMap["report_memory_cache_size"] = 100
            configMap["report_disk_cache_size"] = 0

            lastUploadUrl = URLUtils.addURLQuery(
                URLUtils.replaceQueryParamIfExist(url, "topic", "plat_explog_sdk_v2_minor"),
                "lrsag", Lrsag.MINOR.code.toString()
            )
        }else {
            configMap["report_memory_cache_size"] = 30
            configMap["report_disk_cache_size"] = 2000

            lastUploadUrl = url
        }
        Telemetry.setConfig(JSONHelper.toJSONString(configMap))
        Telemetry.startKibanaService(url)
    }

    /**
     * Expects a JSON object string with a log_level field naming a LogLevel; state decides whether
     * it is dropped, buffered or sent.
     */
    @ComboInvoke(funcName = LogConst.FUNC_UPLOAD)
    fun h5log(params: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(params))
            return
        }
        if (state < 0 || params == null) {
            return
        }

        if (state > 0) {
            if (url.isEmpty()) {
                LogUtils.w("logModule empty url!")
                return
            }
            try {
                // A changed age-gate status rebuilds the config and lastUploadUrl first, so this
                // log goes to the url for the current status.
                if (area == "os" && lastAgeGateStatus != LogRetentionHelper.lrsag) {
                    setConfigAndStartTelemetry()
                }
                val jObj = JSONObject(params)
                val level = jObj.getString(LogConst.LOG_LEVEL)
                // Invalid JSON, a missing log_level or an unknown level name throws here, so that
                // log is only written to the error log below.
                val logLevelIns = LogLevel.valueOf(level)
                jObj.put("device_id", SDKInfo.deviceId())
                jObj.put("sdk_env", H.getEnv())
                jObj.put("device_name", DeviceUtils.getUserName(ComboApplication.getContext()))
                jObj.put("bundle_id", ComboApplication.getContext().applicationInfo.packageName)
                // Sent only if its level is declared at or after the configured minimum in
                // LogLevel; with the default Info, levels declared before Info are dropped.
                if (logLevelIns.ordinal >= logLevel.ordinal) {
                    Telemetry.reportToKibana(lastUploadUrl, jObj.toString(), 0, true)
                }
            } catch (ignored: Throwable) {
                ComboLog.e("cast h5log string error: $params")
            }
        } else {
            helper.offer(params)
        }
    }

    /**
     * The interceptor is registered at once, but telemetry starts only when the prod config is
     * ready, and needs url from setEnvironment by then.
     */
    override fun init(context: Application) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(context))
            return
        }

        ComboInternal.registerInvokeInterceptor { invocation ->
            // 日志上报的 Invoke 直接执行，不跑拦截器
            if (invocation.getInvokePath().moduleName == LogConst.DISPATCH_NAME) {
                invocation.directProcess(invocation.getInvokePath())
            } else {
                invocation.process(invocation.getInvokePath())
            }
        }

        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback{
            override fun whenReady(config: Map<String, Any>) {
                // A missing key stringifies to the text "null"; any parse giving null or an enable
                // other than 1 takes the disabled branch.
                val configJson = "${config[LogConst.BOX_H5LOG_CONFIG]}"
                val logConfig = JSONHelper.fromJSON(configJson, LogConfig::class.java)
                if (logConfig?.enable == 1) { // 打开日志
                    initTelemetry(context)
                    // Checked by name first because valueOf throws on an unknown name; an unknown
                    // level keeps the previous logLevel.
                    if (LogLevel.values().map { it.name }.contains(logConfig.level)) {
                        logLevel = LogLevel.valueOf(logConfig.level)
                    }
                    // state must be 1 before the replay, so h5log reports each buffered log
                    // instead of offering it back into the list being iterated.
                    state = 1
                    helper.loop(LogModule::h5log)
                    helper.clear()
                } else {
                    state = -1
                    helper.clear()
                }
            }
            override fun whenFail(config: Map<String, Any>) {

            }
        })
    }

    override fun setEnvironment(env: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(env))
            return
        }

        area = if (ConfigCenter.currentConfig().isOversea()) {
            "os"
        } else {
            "cn"
        }
        // One trailing "?" is removed, e.g. ".../log?" becomes ".../log"; lastUploadUrl is reset
        // to this plain url.
        url = ConfigCenter.currentConfig().url(LogConst.DISPATCH_NAME).removeSuffix("?")
        lastUploadUrl = url
    }

    override fun setLanguage(lang: String) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(lang))
            return
        }
    }

    /**
     * Entry point for calls on the h5log path: invoke routes upload to h5log and answers any other
     * name with a -10 error.
     */
    @ComboDispatcher(dispatchPath = LogConst.DISPATCH_NAME, moduleName = LogConst.MODULE_NAME)
    object Dispatcher : IComboDispatcher {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(functionName: String, params: String?, index: Int) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(functionName, params, index))
                return
            }
            // Null params become "", which h5log does not treat as null: it is buffered in state 0
            // and fails JSON parsing in state 1.
            val paramStr = params ?: ""
            val jsonParams = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                LogConst.FUNC_UPLOAD -> {
                    LogModule.h5log(paramStr)
                }
                else -> {
                    if (index >= 0) {
                        DefaultInvokeCallback(index, "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * Without a redirect, it always answers a -10 error naming the requested function and this
         * class, since no function here returns a value.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect(1) == true) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf(functionName, params)) as String
            }

            val paramStr = params ?: ""
            val jsonParams = try {
                JSONObject(paramStr)
            } catch (e: Exception) {
                JSONObject()
            }
            return "{\"ret\":\"-10\"," +
                    "\"msg\":\"no such method: ${functionName} found in " +
                    "${this@Dispatcher::class.java.name}\"}"
        }
    }
}

/*
 * Fetches and caches this SDK's remote configuration and delivers it to an IACCConfigCallback,
 * doing all of the work on one private HandlerThread. initAccWithAPM posts a single MSG_INIT
 * message. Handling it delivers an initial config exactly once: the SharedPreferences copy, a
 * fresh network result or an empty ACCConfigData after a timeout, whichever comes first. After
 * that, MSG_TIMER messages re-request the config on the server's query interval, save each result
 * and report it as a refresh. getInstance must run before any request so that the shared
 * application and preferences fields are set.
 */
package com.landaren.caldelio.core.acc

import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.caldelio.core.Caldelio
import com.landaren.caldelio.core.callback.IACCConfigCallback
import com.landaren.caldelio.core.common.Params
import com.landaren.caldelio.core.event.AppInfo
import com.landaren.caldelio.core.event.DeviceInfo
import com.landaren.caldelio.core.info.ACCConfigData
import com.landaren.caldelio.core.info.ACCConfigResult
import com.landaren.caldelio.core.info.ACCConfigResultParser
import com.landaren.caldelio.core.plugin.BasePlugin
import com.landaren.caldelio.core.startup.CorrectSystemTime
import com.landaren.caldelio.crypto.CryptoUtils
import com.landaren.caldelio.monitor.APMRuntimeInfo
import com.landaren.caldelio.upload.base.network.BaseRequest
import com.landaren.caldelio.upload.base.network.HttpMethod

import com.landaren.caldelio.upload.base.network.RequestBuilder

import java.net.URI
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

import app.util3.BaseUtils2
import app.util3.DeviceInfo2
import java.util.concurrent.TimeUnit
import upload2.UploadClient

/**
 * Description: 远程配置 <br/>
 */
class ACCConfigManager private constructor() : Handler.Callback {
    /**
     * 用来定时获取配置的计时器handler和Thread
     */
    private val accConfigHandlerThread = HandlerThread("ACCConfigManager")

    /**
     * Bound to the looper of accConfigHandlerThread, so handleMessage, the network calls and the
     * storage reads all run in posting order on that one thread.
     */
    private val accConfigHandler: Handler

    @Volatile
    private  var isInited = false

    /**
     * The thread has to be started before its looper is read, because the Handler is built on that
     * looper.
     */
    init {
        accConfigHandlerThread.start()
        accConfigHandler = Handler(accConfigHandlerThread.looper, this@ACCConfigManager)
    }

    companion object {
        private const val TAG = "ACCConfigManager"

        /**
         * Name of the preferences file; SP_ACC_CONFIG_KEY is the single entry saveConfigToStorage
         * writes into it.
         */
        private const val SP_ACC_CONFIG_INFO = "sp_acc_config_info"
        private const val SP_ACC_CONFIG_KEY = "sp_acc_config_key"

        /**
         * Top-level keys of the JSON request body built in getConfigFromNet.
         */
        private const val APP_INFO = "app_info"
        private const val PLUGIN_LIST = "plugin_list"

        /**
         * Header names sent with the config request; DEFAULT_RPC_PROJECT is the project header
         * value used when the appId gives no usable prefix.
         */
        private const val DS = "DS"
        private const val X_RPC_APP_VERSION = "x-rpc-app_version"
        private const val X_RPC_PROJECT = "x-rpc-project"
        private const val X_RPC_CLIENT_TYPE = "x-rpc-client_type"
        private const val DEFAULT_RPC_PROJECT = "apm"

        /**
         * getConfigFromNetUrl picks one of these four endpoints from the region value and the
         * debug-environment flag.
         */
        private val DEV_ACC_CN_GET_CONFIG = URI.create("https://dev-api.vendor-cn.example/acc/apm/get")

        private val ACC_CN_GET_CONFIG = URI.create("https://apm-api.vendor-cn.example/acc/apm/get")

        private val DEV_ACC_OS_GET_CONFIG = URI.create("https://dev-api.vendor-os.example/acc/apm/get")

        private val ACC_OS_GET_CONFIG = URI.create("https://apm-api.vendor-os.example/acc/apm/get")

        /**
         * Sent as plugin_list, listing the plugins whose configuration is requested.
         */
        private val configPlugins = arrayOf("CrashPlugin", "LogPlugin")

        /**
         * Message codes for handleMessage: MSG_INIT is posted once by initAccWithAPM, and
         * MSG_TIMER is re-posted by setGetConfigTimer after every fetch.
         */
        private const val MSG_TIMER = 2

        private const val MSG_INIT = 1

        /**
         * 拉取远程配置的最短间隔 1 * 10 * 60
         */
        const val MIN_QUERY_TIME = 1 * 10 * 60

        /**
         * 默认最大超时 5s
         */
        const val MAX_TIME_OUT = 5000

        /**
         * Last query_interval received from the server, in seconds. It is only kept in memory, so
         * each process starts at MIN_QUERY_TIME again.
         */
        @Volatile
        private var queryTime = MIN_QUERY_TIME

        /**
         * 获取单利
         */
        @JvmStatic
        fun getInstance(app: Application): ACCConfigManager {
            // Only the first call stores app and opens the preferences; later calls keep the first
            // Application and ignore the argument.
            if (sp == null) {
                application = app
                sp = app.getSharedPreferences(SP_ACC_CONFIG_INFO, MODE_PRIVATE)
            }
            return ACCConfigManagerHolder.holder
        }

        private var application: Application? = null

        private var sp: SharedPreferences? = null
    }

    /**
     * The singleton is built when this object is first accessed, which also starts the handler
     * thread.
     */
    object ACCConfigManagerHolder {
        val holder = ACCConfigManager()
    }

    /**
     * ********************************************************************
     * Description: outside visible method
     * *******************************************************************
     */

    /**
     * 初始化，只执行一次<br/>
     *
     * @param callback 回调
     * @param msinterval 等待初始配置回调的超时时间（毫秒）
     */
    @Synchronized
    fun initAccWithAPM(callback: IACCConfigCallback, msinterval : Int) {
        // Repeated calls do nothing, so the callback and timeout from the first call are the ones
        // used.
        if (isInited) return
        val msg = Message.obtain()
        msg.what = MSG_INIT
        msg.obj = callback
        // arg1 carries the timeout in milliseconds; handleMessage limits it to 1..4999, otherwise
        // it uses 5000.
        msg.arg1 = msinterval
        accConfigHandler.sendMessage(msg)
        isInited = true
    }


    /**
     * ********************************************************************
     * Description: private method
     * *******************************************************************
     */

    /**
     * 请求网络，获取远程配置信息
     *
     * @return 网络配置信息
     */
    private fun getConfigFromNet(): ACCConfigResult {
        // Returns early with the parsed result on success. A missing application, a null parse
        // result or any thrown error (which is reported) gives a default-constructed
        // ACCConfigResult, so callers only need to check its data.
        return runCatching {
            application?.let {
                val request = RequestBuilder()

                request.uri = getConfigFromNetUrl()

                // 请求头
                request.headers["Content-Type"] = "application/json"

                request.headers[X_RPC_APP_VERSION] = "0.0.1"

                // acc接口：根据该类型参数确定配置信息类型	1：web版本	2：app版本
                request.headers[X_RPC_CLIENT_TYPE] = "2"

                // acc接口：根据该类型参数确定要返回的配置字段集合，项目名称
                request.headers[X_RPC_PROJECT] = getRPCProject()

                // request body
                val reqBody = LinkedHashMap<String, Any>()
                // The report ID sent to the server is DeviceInfo2.EnvInfo2.compactUuid.
                reqBody[APP_INFO] = buildAccRequestParams(DeviceInfo2.EnvInfo2.compactUuid)
                reqBody[PLUGIN_LIST] = configPlugins

                // This same string is signed into the DS header and then sent as the body, so the
                // body must not be changed after signing.
                val itemJson = JSONObject(reqBody.toMap()).toString()

                // 请求DS加签
                request.headers[DS] = CryptoUtils.SaltSignNative(
                    itemJson,
                    "")

                request.body = itemJson

                request.method = HttpMethod.POST

                val baseRequest = BaseRequest<RequestBuilder>()
                baseRequest.setPayload(request)

                // Blocking call that holds up the handler thread until it returns; the init
                // timeout timer runs on its own thread so it can still fire meanwhile.
                val result: ACCConfigResult? = UploadClient.getInstance()
                    .postSync(it, baseRequest, ACCConfigResultParser())

                if (result != null) {
                    return result
                }
            }
            null
        }.onFailure {
            AccTrackManager.report("get_config_from_net_error", it, null, null)
        }.getOrNull() ?: ACCConfigResult()
    }

    private fun getConfigFromNetUrl(): URI {
        // Only the exact value "cn" selects the cn endpoints; every other region, including an
        // unset one, uses the os endpoints.
        return if (Caldelio.internalArea.value == "cn") {
            if (APMRuntimeInfo.isServiceEnvDebug) {
                DEV_ACC_CN_GET_CONFIG
            } else {
                ACC_CN_GET_CONFIG
            }
        } else {
            if (APMRuntimeInfo.isServiceEnvDebug) {
                DEV_ACC_OS_GET_CONFIG
            } else {
                ACC_OS_GET_CONFIG
            }
        }
    }

    /**
     * 从缓存中获取远程配置信息
     *
     * @return ACCConfigData
     */
    private fun getConfigFromStorage(): ACCConfigData? {
        return runCatching {
            // Scans every entry in the preferences file and returns the first String value that
            // Gson parses into a non-null ACCConfigData; the early return leaves the whole method.
            val allConfigMap = sp?.all
            allConfigMap?.let {
                val gson = Gson()
                it.values.forEach { s ->
                    if (s is String) {
                        val configData: ACCConfigData? =
                            gson.fromJson(s, object : TypeToken<ACCConfigData>() {}.type)
                        if (configData != null) {
                            return configData
                        }
                    }
                }
            }
            // Also reached when sp is null, meaning getInstance has not set it up.
            return null
        }.onFailure {
            // Parse or read errors are reported, and the method then returns null, so init falls
            // through to the network or timeout path.
            AccTrackManager.report("get_config_from_storage_error", it, null, null)
        }.getOrNull()
    }

    /**
     * 根据渠道获取 APPId 获取项目名称
     *
     * @return String 项目名称
     */
    private fun getRPCProject(): String {
        return try {
            // Uses the part of the appId before the first underscore: "abc_cn_01" gives "abc",
            // while "_abc" gives an empty first part and so "apm".
            val appIdSplit = Params.App.appId.split("_".toRegex()).toTypedArray()
            if (appIdSplit.isNotEmpty() && !TextUtils.isEmpty(appIdSplit[0])) {
                appIdSplit[0]
            } else DEFAULT_RPC_PROJECT
        } catch (e: Throwable) {
            DEFAULT_RPC_PROJECT
        }
    }

    /**
     * 构建请求参数，包含设备、应用及当前插件信息
     *
     * @param reportID 上报ID
     * @return LinkedHashMap<String, Any?> 请求参数
     */
    private fun buildAccRequestParams(reportID: String): LinkedHashMap<String, Any?> {
        // request params
        val reqParams = LinkedHashMap<String, Any?>()
        // LocalTimestamp is the device's UTC time and OccurTimestamp is the corrected system time,
        // so the server receives both clocks.
        reqParams["ReportId"] = reportID
        reqParams["LocalTimestamp"] = BaseUtils2.getUtcTimestamp()
        reqParams["OccurTimestamp"] = CorrectSystemTime.getCorrectedSystemTime()
        reqParams["DeviceInfo"] = DeviceInfo().getDeviceInfo(false)
        reqParams["AppInfo"] = AppInfo().getAppInfo()

        val pluginsInfo = LinkedHashMap<String, Any?>()

        // Every registered plugin is cast to BasePlugin and keyed by its name, so two plugins with
        // the same name leave only the later one.
        Caldelio.APM?.allPlugins?.forEach {
            val pluginInfo = it as BasePlugin<*>
            val currentPluginInfo = mapOf(Pair("PluginName", pluginInfo.getNAME()),
                    Pair("PluginId", pluginInfo.getID().toString()),
                    Pair("PluginVersion", pluginInfo.getVERSION()))

            pluginsInfo[pluginInfo.getNAME()] = currentPluginInfo
        }
        val apmInfo = LinkedHashMap<String, Any?>()
        apmInfo["SDKVersion"] = Caldelio.sdkVersion
        // PluginsInfo is left out when no plugins are registered, while SDKVersion is always sent.
        if (pluginsInfo.isNotEmpty()) {
            apmInfo["PluginsInfo"] = pluginsInfo
        }
        reqParams["APMInfo"] = apmInfo
        return reqParams
    }

    /**
     * 保存远程配置到缓存
     *
     * @param configData 配置信息
     */
    @Synchronized
    private fun saveConfigToStorage(configData: ACCConfigData) {
        runCatching {
            // apply() writes asynchronously and always to the one fixed key, so each save replaces
            // the previous cached config.
            sp?.edit()
                ?.putString(SP_ACC_CONFIG_KEY,
                    Gson().toJson(configData, object : TypeToken<ACCConfigData>() {}.type))?.apply()
        }.onFailure {
            AccTrackManager.report("save_config_to_storage_error", it, null, null)
        }
    }

    /**
     * 设置定时请求
     *
     * @param iACCConfigCallback 回调
     */
    private fun setGetConfigTimer(iACCConfigCallback: IACCConfigCallback?) {
        // Every fetch schedules exactly one next MSG_TIMER, which keeps polling running for the
        // life of the process.
        val msg = Message.obtain()
        msg.what = MSG_TIMER
        msg.obj = iACCConfigCallback

        // Intervals at or below 600 s are raised to 600 s: a query_interval of 300 waits 600,000
        // ms, and 1800 waits 1,800,000 ms.
        if (queryTime <= MIN_QUERY_TIME) {
            accConfigHandler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(MIN_QUERY_TIME.toLong()))
        } else {
            accConfigHandler.sendMessageDelayed(msg, TimeUnit.SECONDS.toMillis(queryTime.toLong()))
        }
    }

    /**
     * Always returns true, so the Handler treats every message as handled. An exception inside
     * either branch is reported, and the rest of that branch, including setGetConfigTimer, is
     * skipped.
     */
    override fun handleMessage(msg: Message): Boolean {

        runCatching {
            when (msg.what) {
                MSG_INIT -> {
                    var iACCConfigCallback: IACCConfigCallback? = null

                    // 尝试拿到回调，取到则延用传入的超时时间，取不到则按照最大超时时间处理
                    val msgTimeout = if (msg.obj is IACCConfigCallback) {
                        iACCConfigCallback = msg.obj as IACCConfigCallback
                        val msTimeoutTemp = msg.arg1
                        when {
                            // For example, 3000 stays 3000, while 0, a negative value or 8000
                            // becomes 5000; a non-callback obj also means 5000.
                            msTimeoutTemp in 1 until MAX_TIME_OUT -> {
                                msTimeoutTemp
                            }
                            else -> {
                                MAX_TIME_OUT
                            }
                        }
                    } else {
                        MAX_TIME_OUT
                    }

                    // The handler thread and the timeout timer thread both claim this flag atomically.
                    // So onInvokeInitConfig fires at most once per init, from storage, network or
                    // the empty fallback, whichever comes first.
                    val isCallbackSuccess = AtomicBoolean(false)
                    // 回调初始化配置
                    getConfigFromStorage()?.let {
                        if (isCallbackSuccess.compareAndSet(false, true)) {
                            iACCConfigCallback?.onInvokeInitConfig(it)
                        }
                    }

                    // The task runs on its own timer thread, so it is not held up by the network
                    // request below. If config was already delivered, the flag is set and this
                    // does nothing. Otherwise the empty ACCConfigData is delivered once msgTimeout
                    // has passed.
                    val initTimeoutTimer = Timer("ACCConfigInitTimeout", true)
                    initTimeoutTimer.schedule(object : TimerTask() {
                        override fun run() {
                            // 防止重复回调，超时时间到后检查是否已经回调，如果没有则执行回调
                            if (isCallbackSuccess.compareAndSet(false, true)) {
                                iACCConfigCallback?.onInvokeInitConfig(ACCConfigData())
                            }
                            initTimeoutTimer.cancel()
                        }
                    }, msgTimeout.toLong())

                    // 请求网络配置
                    val configData = getConfigFromNet().data
                    // A network result is delivered as the initial config only if neither storage
                    // nor the timeout delivered first, but it is always saved and passed to
                    // onInvokeRefreshConfig.
                    if (configData != null) {
                        // 从网络中拿到配置
                        if (isCallbackSuccess.compareAndSet(false, true)) {
                            iACCConfigCallback?.onInvokeInitConfig(configData)
                        }
                        // Stored before rescheduling so that the setGetConfigTimer call just below
                        // uses the new interval.
                        queryTime = configData.query_interval
                        saveConfigToStorage(configData)
                        iACCConfigCallback?.onInvokeRefreshConfig(configData)
                    }

                    // 随后设置定时任务
                    setGetConfigTimer(iACCConfigCallback)
                }

                MSG_TIMER -> {
                    // The callback travels inside every timer message, which is how each refresh
                    // reaches the callback from init.
                    val iACCConfigCallback = if (msg.obj is IACCConfigCallback) {
                        msg.obj as IACCConfigCallback
                    } else {
                        null
                    }
                    // 请求网络配置
                    val configData = getConfigFromNet().data
                    // A failed fetch keeps the previous interval and cache and only schedules the
                    // next attempt.
                    if (configData != null) {
                        // 从网络中拿到配置
                        queryTime = configData.query_interval
                        saveConfigToStorage(configData)
                        iACCConfigCallback?.onInvokeRefreshConfig(configData)
                    }
                    setGetConfigTimer(iACCConfigCallback)
                }
            }
        }.onFailure {
            AccTrackManager.report("init_acc_with_apm_error", it, null, null)
        }
        return true
    }

}

/*
 * Bridges the host SDK's lifecycle and reporting calls to two attribution backends: the Aerial
 * SDK, reached through AerialProxy, and AppsFlyer, reached through AppsFlyerHandler. init wires
 * Aerial's log and tracking hooks, reads the Aerial app id from manifest meta-data, and waits for
 * remote config, whose enable_attribution flag sets the three-state enable counter. Outside
 * oversea builds, Aerial is built only once config has enabled it and the game has reported init
 * success, after a delay taken from the OAID timeout. Oversea builds build Aerial on login and
 * disable it on logout. Report methods send each event to AppsFlyer and to Aerial, adding gamebiz,
 * aid and uid, while CPS values set before init are cached and replayed when realInit runs.
 */
package com.landaren.combo.attribution

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.api.AbstractParamProvider
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.combo.attribution.appsFlyer.AppsFlyerHandler
import com.landaren.combo.attribution.appsFlyer.AppsFlyerSilentPushReporter
import com.landaren.combo.attribution.appsFlyer.constant.InternalAppsFlyerEvent
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.attribution.util.AerialProxy
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.info.ThirdPartyZennoRioDeviceInfo
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.sdk.devicefp.IFingerprintChangedListener
import com.torvinor.module.platform.trace.MDKTracker
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * Attribution模块。提供跟归因统计相关的上报接口。
 * [initAerial] 在动态配置确认开启归因后才会进行初始化。
 */
@ComboModule(dispatchPath = "attribution", moduleName = "attribution")
object AttributionModule : IAttributionModuleInternal {
    /**
     * Meta-data key that prepareConfig reads the Aerial app id from; it is also reused as a field
     * name in the H5 log records written by realInit's listener.
     */
    const val ATTR_APP_ID = "aerial_app_id"
    const val EVENT_DETAIL = "event_detail"
    const val EVENT_NAME = "event_name"
    const val FIREBASE_APP_INSTANCE_ID_KEY = "combo-firebase-instance-id"
    const val FUNC_REGISTER_KIBANA_REPORTER = "register_kibana_reporter"
    /**
     * Function name that Dispatcher.invoke matches to route a call to reportAttributionInvoke.
     */
    const val FUNC_REPORT_ATTRIBUTION = "report_event"
    /**
     * Function name that Dispatcher.invoke matches to route a call to setCpsInfo.
     */
    const val FUNC_SET_CPS_INFO = "set_cps_info"
    const val HO_YO_LINK_LAUNCH_URI = "launch_app_uri"

    /**
     * Stays empty when the manifest has no aerial_app_id or reading it fails; realInit still
     * passes whatever value it holds to SDKParam.
     */
    private var appId: String = ""
    private var appKey: String = ""
    private var appSecret: String = ""
    /**
     * Registered through setOnAttributionInit and invoked each time realInit gets past its guard,
     * right after Aerial's init call, not when SDK_INIT_SUCCESS arrives.
     */
    private var onAttributionInit: (() -> Unit)? = null
    /**
     * env and area are read only when realInit builds the config, so setEnvironment must run
     * before that for them to reach Aerial.
     */
    private var env: String = ""
    private var area: String = "cn"
    /**
     * The first report that passes the enable gate flips this and is timed as the ATTR_FIRST_TIME
     * performance action; it uses get then set, not compareAndSet.
     */
    private var isFirstReport = AtomicBoolean(true) //是否是第一次上报归因埋点

    /**
     * 是否启用归因能力
     * 1: 已启用；  -1: 未启用； 0: 未动态配置，未确认是否启用
     */
    private val enable = AtomicInteger(0)
    /**
     * Set only by onGameInitSuccess in non-oversea builds; the config callback reads it to decide
     * whether to start Aerial at once or wait for the game.
     */
    private val isGameInit = AtomicBoolean(false)

    /**
     * Guards realInit against building Aerial twice; disableAerial resets it so an oversea
     * re-login can initialize again.
     */
    private val isInitAerial = AtomicBoolean(false) //是否已经初始化过Aerial
    /**
     * Unlike isInitAerial this is never reset, so the fingerprint listener is registered at most
     * once even across repeated init cycles.
     */
    private val isFpListenerRegistered = AtomicBoolean(false)

    /**
     * Both CPS values are cached so that values arriving before Aerial exists are pushed to it in
     * realInit.
     */
    private var registerCps: String = ""
    private var cps: String = ""

    /**
     * Used on oversea logout; clearing the flag lets the next onLogin run realInit again.
     */
    private fun disableAerial() {
        AerialProxy.aerial?.disable()
        isInitAerial.set(false)
    }

    /**
     * 初始化归因sdk
     */
    private fun initAerial(context: Context) {
        // 按配置的OAID超时时长延迟初始化aerial
        val delayDuration: Long = ComboInternal.oaidInternal()?.getOaidExpireTime() ?: 3000L
        // Only schedules the work: with the 3000 ms default, realInit runs on the main thread 3 s
        // later. Two early calls both post, and the second realInit returns at its guard.
        Handler(Looper.getMainLooper()).postDelayed({ realInit(context) }, delayDuration)
    }

    /**
     * 加载appId
     */
    private fun prepareConfig(context: Context) {
        // Any exception, including one from a null meta-data bundle, is only logged and leaves
        // appId unchanged.
        try {
            val info: ApplicationInfo =
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val tempAppId = info.metaData.getString(ATTR_APP_ID)
            if (tempAppId.isNullOrEmpty()) {
                ComboLog.d("aerial app id is empty!")
                return
            }
            appId = tempAppId
        } catch (ex: Exception) {
            ComboLog.w(ex)
        }
    }

    private fun realInit(context: Context) {
        // isInitAerial is set before the config is built, so a later call returns here even if
        // Aerial fails to initialize.
        if (isInitAerial.get()) return
        // Starts the ATTR_INIT action, which the listener below ends on SDK_INIT_SUCCESS or
        // SDK_INIT_FAILED.
        ComboInternal.performanceModule()?.onActionStart("ATTR_INIT", "NET")
        isInitAerial.set(true)
        // Each provider computes its value inside getValue, so the SDK reads the current
        // fingerprint and trace id whenever it asks rather than a copy taken now.
        val builder = AerialConfig.Builder(context,
            mutableListOf(object : AbstractParamProvider() {
                override fun getKey(): String = "device_fp"

                // Can yield null when no DeviceFPProxy instance exists; later fingerprint changes
                // are pushed by the listener registered below.
                override fun getValue(): String? = DeviceFPProxy.getInstance()?.obtain()
            }, object : AbstractParamProvider() {
                override fun getKey(): String = "launch_trace_id"

                override fun getValue(): String? = LaunchTrace.launchTraceId
            }),
            SDKParam(appId))
            .setLaunchTraceId(LaunchTrace.launchTraceId)
            .setArea(area).setEnv(env)
            .setLogLevel(Log.DEBUG)
            .registerListener(object : IAerialEventListener {
                override fun onReceiveEvent(event: AerialEvent, msg: String) {
                    when (event) {
                        AerialEvent.SDK_INIT_FAILED -> {
                            ComboInternal.performanceModule()?.onActionEnd("ATTR_INIT", "FAILURE")
                        }
                        AerialEvent.SDK_INIT_SUCCESS -> {
                            ComboInternal.performanceModule()?.onActionEnd("ATTR_INIT")
                            // Once init succeeds, the sub-channel id is pushed, and for cloud
                            // sub-channels the device whitelist values are pushed as well.
                            updateProviderValue("channel_subid", SDKInfo.subChannelId().toString())
                            if (SDKInfo.isCloudSubChannel()) {
                                setDouyinAttributionParams()
                            }
                        }
                        AerialEvent.SDK_INIT_FIRST_TIME -> {
                            // The activation event goes through reportAttributionInner, so it is
                            // dropped when enable is -1 and may be the report timed as the first
                            // one.
                            reportAttributionInner(InternalReportEvent.EVENT_ACTIVE.eventName)
                        }
                        else -> {}
                    }
                    // Every event is written to the H5 log with is_aerial_event "1", including
                    // those the when above ignores.
                    H5LogProxy.recordEvent(mapOf(
                        EVENT_NAME to event.name,
                        EVENT_DETAIL to msg,
                        ATTR_APP_ID to appId,
                        "environment" to env,
                        "is_aerial_event" to "1",//是否是Aerial事件，1：是；0：不是
                        "area" to area
                    ))
                }
            }).build()
        // When AerialProxy.aerial is null, init and all later updates are skipped, but
        // isInitAerial stays true.
        AerialProxy.aerial?.init(builder)
        // compareAndSet lets only the first init cycle register the fingerprint listener.
        if (isFpListenerRegistered.compareAndSet(false, true)) {
            DeviceFPProxy.getInstance()?.registerFingerprintChangeListener(object : IFingerprintChangedListener {
                override fun onDeviceFingerprintChange(deviceFingerprint: String) {
                    AerialProxy.aerial?.updateProviderValue("device_fp", deviceFingerprint)
                }
            })
        }
        //初始化cps
        if (cps.isNotEmpty()) {
            // Replays CPS values that setCpsInfo stored while Aerial did not exist yet.
            AerialProxy.aerial?.updateProviderValue("cps", cps)
        }
        //初始化注册CPS
        if (registerCps.isNotEmpty()) {
            AerialProxy.aerial?.updateProviderValue("register_cps", registerCps)
        }
        onAttributionInit?.invoke()
    }

    private fun reportAttributionInner(
        eventName: String,
        params: Map<String, String> = emptyMap(),
        isDefault: Boolean = true
    ) {
        // Only -1, meaning config disabled attribution, drops the event; 0, meaning config not yet
        // received, still reports.
        if (enable.get() < 0) {
            return
        }
        val isFirst = isFirstReport.get()
        if (isFirst) {
            isFirstReport.set(false)
            ComboInternal.performanceModule()?.onActionStart("ATTR_FIRST_TIME", "LOCAL")
        }
        // On the right of the plus, the built-in keys override caller keys with the same name: a
        // caller's "uid" of "x" is replaced by the current roleId.
        val reportParams = params + mapOf(
            EVENT_NAME to eventName,
            "isdefaultevent" to if (isDefault) "1" else "0",
            "gamebiz" to SDKInfo.gameBiz(),
            "aid" to (SDKData.instance.userData?.openId ?: ""),
            "uid" to SDKData.instance.gameData.roleId
        )
        AerialProxy.aerial?.reportAttribution(reportParams)
        if (isFirst) {
            ComboInternal.performanceModule()?.onActionEnd("ATTR_FIRST_TIME")
        }
    }

    /**
     * The log and tracking hooks and the app id are set up before the config callback is
     * registered, because that callback may start Aerial.
     */
    override fun init(context: Application) {
        AppsFlyerHandler.initAppsFlyer(context)
        AerialProxy.aerial?.setH5LogReporter {
            H5LogProxy.recordEvent(it)
        }
        AerialProxy.aerial?.trackAttribution { event, param ->
            val type = param?.get("type")?.toIntOrNull() ?: 0
            val trackParam = param?.filter {
                it.key != "type"
            }
            when (event) {
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED -> {
                    // Init-stage events are copied into a HashMap<String, Any> and tracked as
                    // attribution init; report stages are handled in the same way below.
                    MDKTracker.trackAttributionInit(type, event.stage, trackParam?.let { HashMap<String, Any>(it) })
                }

                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_FAILED -> {
                    MDKTracker.trackAttributionReport(type, event.stage, trackParam?.let { HashMap<String, Any>(it) })
                }

                else -> {
                }
            }
        }
        prepareConfig(context)
        ConfigCenter.prodConfig()
            .registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
                override fun whenFail(config: Map<String, Any>) {}

                override fun whenReady(config: Map<String, Any>) {
                    // Only a Boolean true enables attribution; a missing key or a string "true"
                    // falls to the else branch and sets -1.
                    if (config["enable_attribution"] == true) {
                        enable.set(1)
                        // Oversea builds never start here; they start Aerial in onLogin instead.
                        if (isGameInit.get() && !ConfigCenter.currentConfig().isOversea()) {
                            //国服依赖游戏侧初始化完成后再初始化归因SDK
                            initAerial(context)
                        }
                    } else {
                        enable.set(-1)
                        // Disables the SDK without resetting isInitAerial.
                        AerialProxy.aerial?.disable()
                    }
                }

            })
    }

    override fun onFCMNewToken(token: String) {
        // When uninstall reporting is off, the token is neither sent to AppsFlyer nor reported as
        // a silent-push event.
        if (AppsFlyerSilentPushReporter.disableUninstallReport()) {
            return
        }
        AppsFlyerLogUtil.d("Appsflyer onFCMNewToken: $token")
        AppsFlyerLib.getInstance().updateServerUninstallToken(ComboApplication.getContext(), token)
        H5LogProxy.recordEvent(mapOf("module" to "appsflyer_notify", "event" to "receive_new_token"))
        // Goes through reportAttributionInner, so the token report is dropped when enable is -1.
        reportSilentPushFull(
            mapOf(
                "push_token_receive_time" to System.currentTimeMillis().toString(),
                "push_token" to token
            )
        )
    }

    override fun onGameEnter(userId: String, region: String) {
        reportAttributionInner(InternalReportEvent.EVENT_SERVER_ENTRY.eventName)
        AppsFlyerHandler.logEvent(eventName = InternalAppsFlyerEvent.EVENT_SERVER_ENTRY.eventName)
    }

    override fun onGameExit() {

    }

    override fun onGameInitStart() {

    }

    /**
     * Oversea builds return before setting isGameInit, so the config callback never starts Aerial
     * for them.
     */
    override fun onGameInitSuccess() {
        if (ConfigCenter.currentConfig().isOversea()) {
            return
        }
        isGameInit.set(true)
        // Covers the case where config arrived first; if it arrives later, whenReady starts
        // Aerial, so either order leads to one init.
        if (enable.get() > 0) {
            initAerial(ComboApplication.getContext())
        }
    }

    override fun onGameReconnection() {

    }

    /**
     * In oversea builds without the ad-report module, AppsFlyer starts as non-GDPR with ads
     * granted. realInit is called directly without the OAID delay, and its guard makes repeated
     * logins no-ops until a logout.
     */
    override fun onLogin() {
        if (ConfigCenter.currentConfig().isOversea()) {
            //未接入广告上报模块时，以非GDPR用户、已授予广告权限的方式启动AppsFlyer
            if (ComboInternal.adReportInternal() == null) {
                startAppsFlyer(false, true)
            }
            if (enable.get() > 0) {
                realInit(ComboApplication.getContext())
            }
        }
    }

    /**
     * Logout stops AppsFlyer and clears isInitAerial so that the next login can start Aerial
     * again.
     */
    override fun onLogout() {
        if (ConfigCenter.currentConfig().isOversea()) {
            AppsFlyerHandler.stopAppsFlyer()
            disableAerial()
        }
    }

    /**
     * isDefault false sends isdefaultevent "0", which marks caller-defined events; built-in
     * reports send "1".
     */
    override fun reportAttribution(eventName: String, params: Map<String, String>) {
        AppsFlyerHandler.logEvent(eventName, params)
        reportAttributionInner(eventName, params, false)
    }

    /**
     * 上报归因事件
     * @param params 上报参数
     */
    @ComboInvoke("report_event")
    fun reportAttributionInvoke(params: String?) {
        // The raw string reaches AppsFlyer before the enable check, so it is logged even when
        // attribution is disabled.
        AppsFlyerHandler.logEvent(params)
        if (enable.get() < 0) {
            // 动态配置关闭归因后不上报归因埋点
            return
        }
        var uidFromParams: String? = null
        try {
            // optString returns "" for a missing uid, which the check below handles as if no uid
            // were given.
            uidFromParams = params?.let { JSONObject(it) }?.optString("uid")
        } catch (e: Exception) {
            // 参数不是合法JSON时不从参数中取uid
        }
        // A null result from the map conversion leads to an empty report. The filter drops every
        // non-String value, such as numbers, booleans or nested objects in params.
        val combinedParam = GsonUtils.toMaps<Any>(params)?.apply {
            put("gamebiz", SDKInfo.gameBiz())
            put(
                "aid",
                SDKData.instance.userData?.openId ?: ""
            )
            if (uidFromParams.isNullOrEmpty()) {
                put("uid", SDKData.instance.gameData.roleId)
            } else {
                put("uid", uidFromParams)
            }
        }?.filter { it.value is String } ?: emptyMap()

        // After the filter every value is a String, which the unchecked cast relies on.
        @Suppress("UNCHECKED_CAST")
        AerialProxy.aerial?.reportAttribution(combinedParam as Map<String, String>)
    }

    /**
     * 上报用户同意条款事件
     */
    override fun reportConsent(params: Map<String, String>) {
        reportAttributionInner(
            InternalReportEvent.EVENT_FIREBASE_CONSENT.eventName,
            params
        )
        AppsFlyerHandler.logEvent(params, InternalAppsFlyerEvent.EVENT_FIREBASE_CONSENT.eventName)
    }

    override fun reportLogin(params: Map<String, String>) {
        // AppsFlyer receives only the aid, not the caller's params.
        reportAttributionInner(InternalReportEvent.EVENT_LOGIN.eventName, params)
        AppsFlyerHandler.logEvent(
            mapOf("aid" to SDKData.instance.userData?.openId.orEmpty()),
            InternalAppsFlyerEvent.EVENT_LOGIN.eventName
        )
    }

    override fun reportOrder(params: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_CREATE_ORDER.eventName, params)
        AppsFlyerHandler.logEvent(eventName = InternalAppsFlyerEvent.EVENT_CREATE_ORDER.eventName)
    }

    override fun reportPay(params: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_PAY_SUCCESS.eventName, params)
        AppsFlyerHandler.logEvent(eventName = InternalAppsFlyerEvent.EVENT_PAY_SUCCESS.eventName)
    }

    /**
     * 上报静默推送全量埋点事件
     *
     * @param params 各种参数
     */
    override fun reportSilentPushFull(params: Map<String, String>) {
        reportAttributionInner("event_silent_push_full", params)
    }

    /**
     * 设置注册CPS信息
     * @param registerCps 注册时使用的cps
     * @param cps 上次使用的cps
     */
    @ComboInvoke("set_cps_info")
    override fun setCpsInfo(
        @ComboParam(paramName = "register_cps") registerCps: String?,
        @ComboParam cps: String?,
    ) {
        // Null or empty arguments leave the stored value unchanged, so this method cannot clear a
        // CPS value.
        if (!registerCps.isNullOrEmpty()) {
            // The this@ qualifier targets the field, which the parameter of the same name shadows.
            this@AttributionModule.registerCps = registerCps
            AerialProxy.aerial
                ?.updateProviderValue("register_cps", this@AttributionModule.registerCps)
        }
        if (!cps.isNullOrEmpty()) {
            this@AttributionModule.cps = cps
            AerialProxy.aerial?.updateProviderValue("cps", this@AttributionModule.cps)
        }
    }

    /**
     * Does nothing when zennoRioDeviceInfo is null. Values go through
     * ComboInternal.attributionInternal(), and each optional field is pushed only when present.
     */
    override fun setDouyinAttributionParams() {
        val deviceInfo: ThirdPartyZennoRioDeviceInfo? = SDKInfo.zennoRioDeviceInfo
        if (deviceInfo != null) {
            val attributionInternal = ComboInternal.attributionInternal()
            attributionInternal?.updateProviderValue(
                "channel_subid",
                SDKInfo.subChannelId().toString()
            )
            deviceInfo.res?.let {
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "resolution",
                    value = it
                )
            }
            deviceInfo.did?.let {
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "deviceid",
                    value = it
                )
            }
            deviceInfo.ua?.let {
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "ua",
                    value = it
                )
            }
            // clientType 28 sends os "Android" with androidid and oaid. Any other client sends os
            // "iOS", blanks androidid and oaid with "", and sends idfa_douyin.
            if (SDKInfo.clientType == 28) {
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "os",
                    value = "Android"
                )
                deviceInfo.androidId?.let {
                    attributionInternal?.updateProviderValueInWhiteList(
                        key = "androidid",
                        value = it
                    )
                }
                deviceInfo.oaid?.let {
                    attributionInternal?.updateProviderValueInWhiteList(
                        key = "oaid",
                        value = it
                    )
                }
            } else {
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "os",
                    value = "iOS"
                )
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "androidid",
                    value = ""
                )
                attributionInternal?.updateProviderValueInWhiteList(
                    key = "oaid",
                    value = ""
                )
                deviceInfo.idfa?.let {
                    attributionInternal?.updateProviderValueInWhiteList(
                        key = "idfa_douyin",
                        value = it
                    )
                }
            }

        }
    }

    override fun setEnvironment(env: Int) {
        // For example, env 4 gives "prev", and 2 or any other value not listed gives "prod".
        this.env = when (env) {
            1, 3 -> "sand"
            4, 5 -> "prev"
            6, 7 -> "dev"
            else -> "prod"
        }
        // area is recomputed from the current config on each call rather than kept from an earlier
        // one.
        this.area = if (ConfigCenter.currentConfig().isOversea()) {
            "os" //海外
        } else {
            "cn" //大陆
        }
        // AppsFlyerHandler receives the same mapped env string.
        AppsFlyerHandler.env = this.env
    }

    override fun setLanguage(lang: String) {
    }

    override fun setOnAttributionInit(callback: () -> Unit) {
        onAttributionInit = callback
    }

    override fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean) {
        AppsFlyerHandler.startAppsFlyer(isGDPRUser,adGranted)
    }

    override fun updateProviderValue(key: String, value: String) {
        AerialProxy.aerial?.updateProviderValue(key, value)
    }

    override fun updateProviderValueInWhiteList(key: String, value: String) {
        AerialProxy.aerial?.updateProviderValueInWhiteList(key, value)
    }

    @ComboDispatcher(dispatchPath = "attribution", moduleName = "attribution")
    object Dispatcher : IComboDispatcher {
        /**
         * index below 0 means the caller expects no callback, so an unknown function is then
         * ignored silently; otherwise the callback gets code -10.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            val realParams = params ?: ""
            // Null, empty or invalid JSON gives an empty object; optString then returns "" for
            // both keys, and setCpsInfo leaves the stored values unchanged.
            val jsonObject = try {
                JSONObject(realParams)
            } catch (ex: Exception) {
                JSONObject()
            }
            if (functionName == FUNC_REPORT_ATTRIBUTION) {
                // Receives the raw string, not the parsed object, because reportAttributionInvoke
                // parses the params itself.
                reportAttributionInvoke(realParams)
            } else if (functionName == FUNC_SET_CPS_INFO) {
                setCpsInfo(
                    registerCps = jsonObject.optString("register_cps"),
                    cps = jsonObject.optString("cps"),
                )
            } else {
                if (index >= 0) {
                    DefaultInvokeCallback(index, "").callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
                }
            }
        }

        override fun invokeReturn(functionName: String, params: String?): String {
            val realParams = params ?: ""
            val jsonObject = try {
                JSONObject(realParams)
            } catch (ex: Exception) {
                JSONObject()
            }

            // Returns ret "-10" and a no-such-method message for every function name.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }
}

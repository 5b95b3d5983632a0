/*
 * Wraps the AppsFlyer SDK for overseas configs. initAppsFlyer loads the first-run flag and the dev
 * key, then runs the SDK init inside the box-config callback, and startAppsFlyer applies consent
 * and starts the SDK. Events logged while the SDK is not started are queued in cachedEvents.
 * onAppsFlyerStartSuccess flushes that queue after first sending the one-time active event. The
 * state flags follow the order init, start invoked, started; stopAppsFlyer clears the last two so
 * that a later start goes through again.
 */
package com.landaren.combo.attribution.appsFlyer

import android.app.Application
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.attribution.appsFlyer.combo.box.BoxConfigHandler
import com.landaren.combo.attribution.appsFlyer.combo.config.ComboConfigHandler
import com.landaren.combo.attribution.appsFlyer.constant.InternalAppsFlyerEvent
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.PreferenceUtils

object AppsFlyerHandler {

    /**
     * Read from the combo config in initAppsFlyer and passed to both the SDK init and the SDK
     * start calls.
     */
    private var appsFlyerDevKey: String = ""

    /**
     * Only the value "dev" has an effect, and it must be set before realInitAppsFlyer runs to
     * enable debug logging and a zero minimum time between sessions.
     */
    var env: String = ""

    private lateinit var context: Application

    /**
     * Set only at the end of realInitAppsFlyer; while it is false, startAppsFlyer returns at once,
     * so earlier calls are dropped rather than deferred.
     */
    private var isAppsFlyerInited: Boolean = false

    /**
     * Decides whether logEvent sends an event now or queues it; it is true from a successful start
     * until stopAppsFlyer.
     */
    private var isAppsFlyerStarted: Boolean = false

    /**
     * Set before the asynchronous start returns so that repeated calls do not start twice; it is
     * cleared on a start error or on stop so that a later call can retry.
     */
    private var isAppsFlyerStartInvoked: Boolean = false

    /**
     * Holds events in call order while the SDK is not started; the shown code puts no size limit
     * on it.
     */
    private var cachedEvents = mutableListOf<CachedEvent>()

    private fun cacheEvent(eventValues: Map<String, Any>, eventType: String) {
        cachedEvents.add(CachedEvent(eventValues, eventType))
    }

    private fun logCachedEvents() {
        // Sends each event directly to the SDK, skipping the started check; this runs only from
        // onAppsFlyerStartSuccess, after isAppsFlyerStarted is already true.
        cachedEvents.forEach {
            logAppsFlyerEvent(it.eventValues, it.eventType)

        }
        // Clearing after the replay keeps a later start success from sending the same events
        // again.
        cachedEvents.clear()
    }

    /**
     * 冷启动是否是系统的首次运行
     */

    var isFirstActive: Boolean = true

    /**
     * Returns without storing anything for non-overseas configs; with a null dev key it stops
     * after loading the first-run flag, so isAppsFlyerInited stays false.
     */
    fun initAppsFlyer(context: Application) {
        AppsFlyerLogUtil.i("initAppsFlyer", "begin")
        if (!ConfigCenter.currentConfig().isOversea()) {
            AppsFlyerLogUtil.i("initAppsFlyer", "not_oversea")
            return
        }

        // Must be stored before loadLocalActiveStatus, which reads preferences through it.
        this.context = context

        isFirstActive = loadLocalActiveStatus()
        AppsFlyerLogUtil.d("isFirstActive: $isFirstActive")

        appsFlyerDevKey = ComboConfigHandler.analyzeComboAppsFlyerConfig(context) ?: return
        AppsFlyerLogUtil.d("appsFlyerDevKey: $appsFlyerDevKey")

        // The SDK init runs only inside this callback, after the stage-1 report.
        BoxConfigHandler.analyzeComboBoxConfig {
            MDKTracker.trackAppsFlyerReport(
                stage = 1,
                ext = hashMapOf("isFirst" to if (isFirstActive) 1 else 0)
            )
            realInitAppsFlyer()
        }
    }

    fun logEvent(params: String?) {
        // Keeps only string-valued entries, and a null result from toMaps gives an empty map. For
        // example, with event_name "buy" and a non-string price, the map is {event_name=buy} and
        // the type is "buy". A missing event_name gives the type "null".
        val eventValues = JsonHelper.toMaps<Any>(params)?.filter {
            it.value is String
        } ?: mapOf()
        logEvent(eventValues, eventValues["event_name"].toString())
    }

    /**
     * The flag is set first so that the active event goes out immediately and ahead of the cached
     * events.
     */
    fun onAppsFlyerStartSuccess() {
        isAppsFlyerStarted = true
        if (isFirstActive) {
            logEvent(eventType = InternalAppsFlyerEvent.EVENT_ACTIVE.eventName)
            AppsFlyerLogUtil.i("AppsFlyer active event sent", "apps_flyer_active_event_success")
            // Persists the marker so that later cold starts load isFirstActive as false.
            saveActiveStatusToLocalCache()
        }
        logCachedEvents()
    }

    fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean) {
        if (!isAppsFlyerInited) {
            return
        }
        // Consent is applied on every call after init, even when the start was already invoked, so
        // a later call can update it.
        changeAppsFlyerConsentSettings(isGDPRUser, adGranted)
        if (isAppsFlyerStartInvoked) {
            return
        }
        isAppsFlyerStartInvoked = true

        AppsFlyerLib.getInstance().setCustomerUserId(LaunchTrace.launchTraceId)
        // Uses the current activity when one exists and otherwise the application context.
        val activity = ComboApplication.getCurrentActivity() ?: context
        // An SDK left stopped, for example by stopAppsFlyer, is re-enabled with stop(false) before
        // start.
        if (AppsFlyerLib.getInstance().isStopped) AppsFlyerLib.getInstance().stop(false, activity)
        AppsFlyerLib.getInstance().start(activity, appsFlyerDevKey, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                AppsFlyerLogUtil.i("AppsFlyer launch event sent successfully", "apps_flyer_init_success")
                MDKTracker.trackAppsFlyerReport(stage = 2, ext = hashMapOf("isFirst" to if (isFirstActive) 1 else 0))
                onAppsFlyerStartSuccess()
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                AppsFlyerLogUtil.e("Launch failed to be sent", "apps_flyer_init_failed", "Error code: $errorCode, Error description: $errorDesc")
                MDKTracker.trackAppsFlyerReport(stage = 3)
                // Cached events stay queued, and the next startAppsFlyer call can try again.
                isAppsFlyerStartInvoked = false
            }
        })
    }

    /**
     * 在AppsFlyer执行start方法前设置同意参数
     *
     * isGDPRUser 用户是否位于受 GDPR 管辖的国家/地区内
     *
     * adGranted 用户是否已同意在广告上使用和/或共享数据
     */
    private fun changeAppsFlyerConsentSettings(
        isGDPRUser: Boolean,
        adGranted: Boolean
    ) {
        if (isGDPRUser) {
            // The same adGranted value is used for both consent arguments.
            AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forGDPRUser(adGranted, adGranted))
        } else {
            AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forNonGDPRUser())
        }
    }

    private fun loadLocalActiveStatus(): Boolean {
        return try {
            val active = PreferenceUtils.getString(context, "apps_flyer_sp", "apps_flyer_active_key")
            AppsFlyerLogUtil.d("load active status: $active")
            // A missing or empty stored value means the active event has not been sent yet.
            active.isNullOrEmpty()
        } catch (e: Exception) {
            AppsFlyerLogUtil.e("Error in handling active event: ${e.message}", "apps_flyer_active_event_failed")
            // A read failure counts as a first run, so the active event can be sent again.
            true
        }
    }

    private fun saveActiveStatusToLocalCache() {
        isFirstActive = false
        PreferenceUtils.saveString(context, "apps_flyer_sp", "apps_flyer_active_key", "active")
    }

    fun stopAppsFlyer() {
        // Clears both start flags so that logEvent queues events again and the next startAppsFlyer
        // starts the SDK anew.
        if (!AppsFlyerLib.getInstance().isStopped) AppsFlyerLib.getInstance().stop(true, context)
        isAppsFlyerStartInvoked = false
        isAppsFlyerStarted = false
    }

    fun logEvent(eventName: String, map: Map<String, String> = mapOf()) {
        logEvent(map, eventName)
    }

    /**
     * AppsFlyer 未启动时先缓存事件，启动成功后再上报
     */
    fun logEvent(eventValues: Map<String, Any> = mapOf(), eventType: String) {
        if (isAppsFlyerStarted) {
            logAppsFlyerEvent(eventValues, eventType)
            AppsFlyerLogUtil.d("logAppsFlyerEvent: $eventType eventValues: $eventValues")
        } else {
            cacheEvent(eventValues, eventType)
        }
    }

    data class CachedEvent(val eventValues: Map<String, Any>, val eventType: String)

    private fun logAppsFlyerEvent(eventValues: Map<String, Any>, eventType: String) {
        /**
         * The result is only logged; a failed event is neither retried nor queued again.
         */
        AppsFlyerLib.getInstance().logEvent(context, eventType, eventValues, object : AppsFlyerRequestListener {
            override fun onSuccess() {
                AppsFlyerLogUtil.d("Event sent successfully")
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                AppsFlyerLogUtil.d("Event failed to be sent:\nError code: $errorCode\nError description: $errorDesc")
            }
        })
    }

    private fun realInitAppsFlyer() {
        if (env == "dev") {
            AppsFlyerLogUtil.d("realInitAppsFlyerInternal: dev")
            AppsFlyerLib.getInstance().setDebugLog(true)
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0)
        }
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: Map<String, Any>?) {
                data?.entries?.forEach { entry ->
                    AppsFlyerLogUtil.d("Conversion attribute: ${entry.key} = ${entry.value}")
                }
            }

            override fun onConversionDataFail(error: String?) {
                AppsFlyerLogUtil.e("AppsFlyer internal error onConversionData", "apps_flyer_conversion_failed", "Error code: $error")
            }

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                data?.entries?.forEach { entry ->
                    AppsFlyerLogUtil.d("onAppOpen_attribute: ${entry.key} = ${entry.value}")
                }
            }

            override fun onAttributionFailure(error: String?) {
                AppsFlyerLogUtil.e("AppsFlyer internal error onAttributionFailure ", "apps_flyer_conversion_failed", "Error code: $error")
            }
        }, context)
        isAppsFlyerInited = true
    }
}

/*
 * Holds the setup and forwarding logic shared by the region singletons. doInit runs a one-time
 * sequence: log level, listener notice, tracker callback and start time, preferences, network, and
 * finally the AerialInitManager. The update and report helpers pass their data to that same
 * manager. disable() clears the flag and releases the manager, so the next init repeats the whole
 * sequence.
 */
package com.landaren.aerial.core

import aerial.AerialPreferences
import aerial.TrackerState
import aerial.init.AerialInitManager
import app.network.NetworkService
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil

/**
 * 业务接口的抽象
 */
abstract class AbstractAerial : IAerial {

    /**
     * Volatile so that the unlocked check in doInit sees a value written under the lock, or
     * written by disable(), on another thread.
     */
    @Volatile
    private var isInitialized: Boolean = false

    private val controller = AerialInitManager()

    fun doInit(config: AerialConfig) {
        // Double-checked: once the flag is set, the fast path skips the lock. The flag is set
        // before the setup, so a second caller waiting on the lock finds it true and does nothing.
        if (isInitialized) return
        synchronized(this) {
            if (!isInitialized) {
                isInitialized = true
                LogUtil.apply {
                    this.setLevel(config.level)
                    this.d("start init Aerial.")
                }
                config.listeners.forEach {
                    it.onReceiveEvent(AerialEvent.SDK_INIT_START, "init start")
                }
                // Fires only if trackAttribution registered a tracker before init, and passes no
                // data map.
                TrackerState.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_START, null)
                // 只记录第一次初始化开始的时间
                if (TrackerState.timestamp == 0L) {
                    TrackerState.timestamp = System.currentTimeMillis()
                }
                AerialPreferences.init(config.context, config.sdkParam.appId)
                NetworkService.init(config.context, config.env, config.area)
                controller.init(config)
            }
        }
    }

    override fun setH5LogReporter(reporter: ((Map<String, String?>) -> Unit)?) {
        NetworkService.attributionListener = reporter
    }

    override fun trackAttribution(tracker: ((MDKTrackerEvent, Map<String, String>?) -> Unit)?) {
        TrackerState.trackerCallback = tracker
    }


    fun doUpdateProviderValue(key: String, value: String) {
        controller.putProviderValue(key, value)
    }

    fun doUpdateProviderValueInWhiteList(key: String, value: String) {
        controller.putWhitelistedValue(key, value)
    }

    fun doReportAttribution(map: Map<String, String>) {
        controller.setParams(map)
    }

    fun doReportAttribution(json: String) {
        controller.setParamsFromJson(json)
    }

    final override fun disable() {
        // Clearing the flag lets the next doInit run the full setup again against the released
        // manager.
        isInitialized = false
        controller.release()
    }
}

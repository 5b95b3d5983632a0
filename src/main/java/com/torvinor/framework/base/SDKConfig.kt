/*
 * Holds the process-wide SDK state: the game Activity and the ComboCallback that receives function
 * results. The private constructor means the only instance is the one SDKConfigHolder creates,
 * which is exposed as instance. init must run before activity is read, because the getter throws
 * until a value is stored. callback both forwards each result and reports it. As in the other
 * classes, each member first checks its redirect index and lets invocationDispatch replace its
 * body.
 */
package com.torvinor.framework.base

import android.app.Activity
import com.torvinor.framework.ComboCallback
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SDKConfig private constructor() {

    private var activityRef: Activity? = null

    /**
     * Non-null view over activityRef that uses index 0 for reads and 1 for writes. Reading before
     * init or a direct set throws UninitializedPropertyAccessException.
     */
    var activity: Activity
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Activity
            }
            return activityRef
                ?: throw UninitializedPropertyAccessException("lateinit property activity has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            activityRef = value
        }

    var callback: ComboCallback? = null
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as ComboCallback?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Checks activityRef directly, so callers can test readiness without the throwing getter. A
     * redirected activity write keeps this false.
     */
    fun activityInit(): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, EmptyArgs.EMPTY) as Boolean
        }
        return activityRef != null
    }

    /**
     * The report is sent even when no callback is set, with an empty string as its third argument.
     */
    fun callback(funcName: String, result: String) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(funcName, result))
            return
        }
        callback?.onResult(funcName, result)
        ComboDataReportUtils.report("callback", funcName, "", result)
    }

    fun init(activity: Activity, comboCallback: ComboCallback) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any?>(activity, comboCallback))
            return
        }
        // The activity is stored and handed to ComboApplication before the callback is set, and
        // both assignments go through the redirectable setters.
        this.activity = activity

        // 初始化ComboApplication的gameActivity
        ComboApplication.setGameActivity(activity)

        this.callback = comboCallback
    }

    object SDKConfigHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Built once when SDKConfigHolder is first used. Its getter checks the holder's own
         * director, not the class one.
         */
        val holder: SDKConfig = SDKConfig()
            get() {
                val director = runtimeDirector
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as SDKConfig
                }
                return field
            }
    }

    companion object {

        const val PLAT = "Android"
        const val PLAT_LOWER = "android"
        const val BASE_PRE_NAME = "combo_sdk_"
        const val CHANNEL_CONFIG_PATH = "channel_config_v1.5.json"

        /**
         * Captured from the holder when the companion initializes. Its getter is guarded by
         * companionRuntimeDirector rather than runtimeDirector.
         */
        val instance: SDKConfig = SDKConfigHolder.holder
            get() {
                val director = companionRuntimeDirector
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as SDKConfig
                }
                return field
            }

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null
    }
}

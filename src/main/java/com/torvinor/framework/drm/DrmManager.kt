/*
 * Answers whether a feature key is gray. init builds an empty config map, the client data, an
 * update scheduler and a logic processor, and isGray asks the processor about a key. Each answer
 * is logged and then recorded as an event that carries device and SDK values read from clientData.
 * The four components sit in nullable refs behind non-null properties whose getters throw until
 * set, so init must run first. Failures are caught and logged rather than thrown, and each member
 * first checks its redirect index on runtimeDirector.
 */
package com.torvinor.framework.drm

import com.torvinor.framework.drm.impl.ClientData
import com.torvinor.framework.drm.impl.LogicProcessor
import com.torvinor.framework.drm.impl.UpdateScheduler
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object DrmManager {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Backing refs for the properties below; null means the value has not been set yet.
     */
    private var configRef: Map<String, Any?>? = null

    private var clientDataRef: ClientData? = null

    private var updateSchedulerRef: UpdateScheduler? = null

    private var logicProcessorRef: LogicProcessor? = null

    /**
     * Each pair of accessors uses consecutive redirect indices from 0 to 7, even for reads and odd
     * for writes. A redirected write leaves the ref untouched.
     */
    var config: Map<String, Any?>
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Map<String, Any?>
            }
            return configRef
                ?: throw UninitializedPropertyAccessException("lateinit property config has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            configRef = value
        }

    var clientData: ClientData
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as ClientData
            }
            return clientDataRef
                ?: throw UninitializedPropertyAccessException("lateinit property clientData has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            clientDataRef = value
        }

    internal var updateScheduler: UpdateScheduler
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, EmptyArgs.EMPTY) as UpdateScheduler
            }
            return updateSchedulerRef
                ?: throw UninitializedPropertyAccessException("lateinit property updateScheduler has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            updateSchedulerRef = value
        }

    internal var logicProcessor: LogicProcessor
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as LogicProcessor
            }
            return logicProcessorRef
                ?: throw UninitializedPropertyAccessException("lateinit property logicProcessor has not been initialized")
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            logicProcessorRef = value
        }

    fun init() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        ComboLog.i("DrmManager: init")
        // One catch covers all four steps. If any constructor throws, the properties after it stay
        // unset and their getters throw.
        try {
            // 本地配置信息 setting
            config = mutableMapOf()
            // 客户端基础信息 setting
            clientData = ClientData()
            updateScheduler = UpdateScheduler()
            // 分发处理层 logic
            logicProcessor = LogicProcessor()
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: init ex", e)
        }
    }

    /**
     * Defaults to false, so any failure, including a call before init, yields false. The result is
     * logged and reported on every call.
     */
    fun isGray(key: String): Boolean {
        var isGray = false
        val director = runtimeDirector
        if (director != null && director.isRedirect(9)) {
            return director.invocationDispatch(9, this, arrayOf<Any?>(key)) as Boolean
        }
        try {
            // The logicProcessor getter throws if init failed or never ran, and the catch below
            // handles that.
            isGray = logicProcessor.isGray(key)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $key: isGray ex", e)
        }
        ComboLog.i("DrmManager: $key: isGray = $isGray")
        addReport(key, isGray)
        return isGray
    }

    /**
     * Builds a flat event map: feature_id, is_gray as the string "true" or "false", and three
     * values read from clientData.
     */
    private fun addReport(feature: String, isGray: Boolean) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf<Any?>(feature, isGray))
            return
        }
        try {
            val reportMap = hashMapOf<String, Any?>()
            reportMap["feature_id"] = feature
            reportMap["is_gray"] = isGray.toString()
            // If clientData was never set, this throws, the catch logs it and no event is
            // recorded.
            reportMap["device_fp"] = clientData.get("deviceFp")
            reportMap["manufacturer"] = clientData.get("manufacturer")
            reportMap["sdk_version"] = clientData.get("sdkVersion")
            H5LogProxy.recordEvent(reportMap)
        } catch (e: Throwable) {
            ComboLog.e("DrmManager: $feature: addReport ex", e)
        }
    }
}

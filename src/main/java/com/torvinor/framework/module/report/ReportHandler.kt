/*
 * Turns game event JSON into a nested report record and sends it either to the telemetry tracer or
 * to local persistence plus a background upload worker. A single ReportHandler, reached through
 * the companion's instance, holds an InfoEntity of base values and a hasSetEnv flag. setInfo
 * merges values into the InfoEntity, reportEvent reads them for every event, and setReportEnable
 * turns the flag on. setInfo must run before reportEvent, because an event is dropped while the
 * base applicationId is -1 or applicationName is empty. Nearly every accessor and method first
 * asks its class's RuntimeDirector whether its index is redirected and, if so, returns the
 * invocationDispatch result instead of running its own body.
 */
package com.torvinor.framework.module.report

import com.landaren.hotfix.runtime.patch.EmptyArgs

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTraceProxy
import com.landaren.combo.tracer.DeviceParams
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs.EMPTY as emptyArgs
import java.util.Locale
import java.util.UUID

/**
 * @Description: report
 */
class ReportHandler private constructor() {

    /**
     * Starts false and only setReportEnable sets it true; nothing in this class sets it back, so
     * once enabled, events take the telemetry path whenever the tracer switch is on. Index 1 of
     * the class-level director can override the read.
     */
    var hasSetEnv: Boolean = false
        private set
        get() {
            runtimeDirector?.takeIf { it.isRedirect(1) }
                ?.let { return it.invocationDispatch(1, this, emptyArgs) as Boolean }
            return field
        }

    /**
     * One shared InfoEntity that setInfo mutates in place rather than replaces, so values from
     * earlier calls persist unless a later call supplies a non-empty value. Its getter uses index
     * 0 on the same director that the methods below query with indices 2 to 4.
     */
    val baseInfo = InfoEntity()
        get() {
            runtimeDirector?.takeIf { it.isRedirect(0) }
                ?.let { return it.invocationDispatch(0, this, emptyArgs) as InfoEntity }
            return field
        }

    /**
     * Holds the single ReportHandler created when this object is first initialised; its own
     * director can substitute a different handler through index 0.
     */
    object ReportHandlerHolder {
        var runtimeDirector: RuntimeDirector? = null

        val holder = ReportHandler()
            get() {
                runtimeDirector?.takeIf { it.isRedirect(0) }
                    ?.let { return it.invocationDispatch(0, this, emptyArgs) as ReportHandler }
                return field
            }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Separate director for the instance accessors below, so their indices 0 and 1 do not
         * clash with the handler's own indices 0 to 4 on runtimeDirector.
         */
        var runtimeDirector_companion: RuntimeDirector? = null

        /**
         * Initialised from ReportHandlerHolder.holder but writable, so a caller can swap the
         * handler; GameReportEntity.isNotEmpty reads baseInfo through this property, so a swap
         * changes which base values validation sees.
         */
        var instance: ReportHandler = ReportHandlerHolder.holder
            get() {
                runtimeDirector_companion?.takeIf { it.isRedirect(0) }
                    ?.let { return it.invocationDispatch(0, this, emptyArgs) as ReportHandler }
                return field
            }
            set(value) {
                runtimeDirector_companion?.takeIf { it.isRedirect(1) }
                    ?.let {
                        it.invocationDispatch(1, this, arrayOf(value))
                        return
                    }
                field = value
            }
    }


    /**
     * Builds one ReportEntity from a JSON event plus base info and device, user, version and log
     * details. Returns quietly on null or empty input, and logs an error and returns if parsing
     * yields null or isNotEmpty fails.
     */
    fun reportEvent(params: String?) {
        runtimeDirector?.takeIf { it.isRedirect(4) }
            ?.let {
                it.invocationDispatch(4, this, arrayOf(params))
                return
            }

        if (TextUtils.isEmpty(params)) {
            return
        }
        // params is non-null here after the isEmpty check; the elvis only satisfies the type.
        val gameReportEntity = JSONHelper.fromJSON(params ?: "", GameReportEntity::class.java)
        if (gameReportEntity == null || !gameReportEntity.isNotEmpty) {
            ComboLog.e("report action error ,the params is empty")
            return
        }
        val baseEntity = ReportEntity()
        // One clock read feeds both timestamps so they agree: for 12,345,678 ms, timeStr is
        // "12345678" and timea is "12345" seconds, truncated by integer division; timea is reused
        // as logTime below.
        val time = System.currentTimeMillis()
        val timeStr = time.toString()
        val timea = (time / 1000).toString()
        baseEntity.eventTime = timea
        baseEntity.applicationId = baseInfo.applicationId
        baseEntity.applicationName = baseInfo.applicationName
        // The message id is the device id, an underscore and a fresh random UUID, so two events
        // from one device differ even within the same millisecond.
        baseEntity.msgId = SDKInfo.deviceId() + "_" + UUID.randomUUID()

        val content = UploadContent()
        content.eventTimeMs = timeStr

        val deviceInfo = DeviceInfo().apply {
            ip = baseInfo.ip
        }
        // On the cloud sub-channel, the cloud device info's ip, when present, is stored as
        // thirdPartyIp beside the base ip; otherwise thirdPartyIp is left unset.
        if (SDKInfo.isCloudSubChannel()) {
            val cloudInfo = SDKInfo.zennoRioDeviceInfo
            cloudInfo?.ip?.let {
                deviceInfo.thirdPartyIp = it
            }
        }
        deviceInfo.deviceId = SDKInfo.deviceId()
        deviceInfo.deviceName = DeviceUtils.getUserName(ComboApplication.getContext())
        deviceInfo.deviceModel = DeviceUtils.getDeviceModel()
        deviceInfo.bundleId = ComboApplication.getContext().applicationInfo.packageName
        deviceInfo.os = DeviceUtils.getDeviceVersion()
        deviceInfo.registerCps = baseInfo.registerCps
        deviceInfo.currentCps = baseInfo.currentCps
        // Advertising id choice: the cloud sub-channel with clientType 28 and every non-cloud case
        // fill oaid, falling back to an empty string when the oaid helper or value is null; other
        // cloud client types fill idfa from the cloud info instead, also empty when missing.
        if (SDKInfo.isCloudSubChannel()) {
            val cloudInfo = SDKInfo.zennoRioDeviceInfo
            if (SDKInfo.clientType == 28) {
                val oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""
                deviceInfo.oaid = oaid
            } else {
                deviceInfo.idfa = cloudInfo?.idfa?.toString() ?: ""
            }
        } else {
            val oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""
            deviceInfo.oaid = oaid
        }
        // Divides the remaining RAM value by 1024*1024, e.g. 3,145,728 becomes 3.
        deviceInfo.ramRemaining =
            DeviceUtils.getRamSpaceRemaining(ComboApplication.getContext()) / (1024 * 1024)
        DeviceParams.operatorType.let {
            // Only the exact string "Unknown" is lowercased; every other operator value passes
            // through unchanged.
            deviceInfo.isp = if (it == "Unknown") "unknown" else it
        }

        // The network type is lowercased with the default locale before it is stored.
        deviceInfo.networkType =
            DeviceUtils.getNetworkType(ComboApplication.getContext()).lowercase(Locale.getDefault())
        content.deviceInfo = deviceInfo

        val channel = ComboInternal.accountChannelInternal()

        val userInfo = UserInfo().apply {
            uid = baseInfo.uid
            // level is the only user field taken from the event rather than from base info.
            level = gameReportEntity.level
            // Login data is fetched separately for each field; when it is null, both accountType
            // and openId become empty strings.
            accountType = channel.getLoginData()?.accountType?.toString() ?: ""
            openId = channel.getLoginData()?.openId ?: ""
            tag = baseInfo.tag

        }
        content.userInfo = userInfo
        val versionInfo = VersionInfo().apply {
            clientVersion = baseInfo.clientVersion
            sdkEnv = SDKInfo.envInfo.env
            sdkVersion = SDKInfo.channelVersion
            logVersion = ReportModule.getModuleVersion()
        }
        content.versionInfo = versionInfo

        val actionInfo = LogInfo()
        actionInfo.region = baseInfo.region
        actionInfo.actionId = gameReportEntity.eventId
        actionInfo.actionName = gameReportEntity.eventName
        // cBody is carried over as the raw string from the event without being parsed.
        actionInfo.cBody = gameReportEntity.cBody
        actionInfo.logTime = timea
        actionInfo.platformType = baseInfo.platformType
        content.logInfo = actionInfo


        baseEntity.uploadContent = content
        // When both the tracer's telemetry switch and hasSetEnv are true, the serialized entity
        // goes only to the tracer. Otherwise it is persisted locally and ReportWorker.start is
        // called, so every event reported before setReportEnable takes the persistence path.
        val tracerProxy = ComboTraceProxy
        //进行遥测上报
        if (tracerProxy.switchTelemetryReport && hasSetEnv) {
            tracerProxy.recordGameEvent(JSONHelper.toJSONString(baseEntity))
        }else{
            PersistenceWorker.recordEvent(JSONHelper.toJSONString(baseEntity))
            ReportWorker.start()
        }
    }


    /**
     * Parses params as an InfoEntity and merges it into baseInfo. Null params is parsed as an
     * empty string, and a null parse result changes nothing because copy skips every field for a
     * null entity.
     */
    fun setInfo(params: String?) {
        runtimeDirector?.takeIf { it.isRedirect(2) }
            ?.let {
                it.invocationDispatch(2, this, arrayOf(params))
                return
            }
        val entity = JSONHelper.fromJSON(params ?: "", InfoEntity::class.java)
        baseInfo.copy(entity)
    }


    /**
     * Unless index 3 is redirected, turns hasSetEnv on; repeated calls have no further effect.
     */
    fun setReportEnable() {
        runtimeDirector?.takeIf { it.isRedirect(3) }
            ?.let {
                it.invocationDispatch(3, this, emptyArgs)
                return
            }
        hasSetEnv = true
    }

    /**
     * Base values shared by all events, deserialized from JSON, where -1 and the empty string mark
     * a value as unset. Accessor indices run in get/set pairs from 0 and 1 for applicationId to 18
     * and 19 for platformType, with 20 for copy.
     */
    class InfoEntity {

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        @SerializedName("applicationId")
        @Expose
        var applicationId = -1
            get() {
                runtimeDirector?.takeIf { it.isRedirect(0) }
                    ?.let { return it.invocationDispatch(0, this, emptyArgs) as Int }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(1) }
                    ?.let {
                        it.invocationDispatch(1, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("applicationName")
        @Expose
        var applicationName = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(2) }
                    ?.let { return it.invocationDispatch(2, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(3) }
                    ?.let {
                        it.invocationDispatch(3, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("ip")
        @Expose
        var ip = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(4) }
                    ?.let { return it.invocationDispatch(4, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(5) }
                    ?.let {
                        it.invocationDispatch(5, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("client_version")
        @Expose
        var clientVersion = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(6) }
                    ?.let { return it.invocationDispatch(6, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(7) }
                    ?.let {
                        it.invocationDispatch(7, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("region")
        @Expose
        var region = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(8) }
                    ?.let { return it.invocationDispatch(8, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(9) }
                    ?.let {
                        it.invocationDispatch(9, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("uid")
        @Expose
        var uid = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(10) }
                    ?.let { return it.invocationDispatch(10, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(11) }
                    ?.let {
                        it.invocationDispatch(11, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("register_cps")
        @Expose
        var registerCps = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(12) }
                    ?.let { return it.invocationDispatch(12, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(13) }
                    ?.let {
                        it.invocationDispatch(13, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("current_cps")
        @Expose
        var currentCps = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(14) }
                    ?.let { return it.invocationDispatch(14, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(15) }
                    ?.let {
                        it.invocationDispatch(15, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("tag")
        @Expose
        var tag = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(16) }
                    ?.let { return it.invocationDispatch(16, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(17) }
                    ?.let {
                        it.invocationDispatch(17, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("platform_type")
        var platformType = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(18) }
                    ?.let { return it.invocationDispatch(18, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(19) }
                    ?.let {
                        it.invocationDispatch(19, this, arrayOf(value))
                        return
                    }
                field = value
            }

        // Takes over only the values that are set in the given entity
        fun copy(entity: InfoEntity?) {
            runtimeDirector?.takeIf { it.isRedirect(20) }
                ?.let {
                    it.invocationDispatch(20, this, arrayOf(entity))
                    return
                }
            // Only the applicationId test checks entity for null; the string tests rely on
            // TextUtils.isEmpty treating null as empty, so a null entity never reaches the !!
            // assertions. A value already set cannot be cleared back to -1 or empty through this
            // merge.
            if (entity != null && entity.applicationId != -1) applicationId =
                entity.applicationId
            if (!TextUtils.isEmpty(entity?.applicationName)) applicationName =
                entity?.applicationName!!
            if (!TextUtils.isEmpty(entity?.ip)) ip = entity?.ip!!
            if (!TextUtils.isEmpty(entity?.clientVersion)) clientVersion =
                entity?.clientVersion!!
            if (!TextUtils.isEmpty(entity?.region)) region = entity?.region!!
            if (!TextUtils.isEmpty(entity?.uid)) uid = entity?.uid!!
            if (!TextUtils.isEmpty(entity?.registerCps)) registerCps =
                entity?.registerCps!!
            if (!TextUtils.isEmpty(entity?.currentCps)) currentCps =
                entity?.currentCps!!
            if (!TextUtils.isEmpty(entity?.tag)) tag =
                entity?.tag!!
            if (!TextUtils.isEmpty(entity?.platformType)) platformType =
                entity?.platformType!!
        }
    }

    /**
     * Per-event fields parsed from reportEvent's JSON, where eventId -1 and empty strings mean
     * absent. Indices 0 to 7 cover the get/set pairs and index 8 covers the isNotEmpty check.
     */
    class GameReportEntity {

        companion object {
            var runtimeDirector: RuntimeDirector? = null
        }

        @SerializedName("event_id")
        @Expose
        var eventId = -1
            get() {
                runtimeDirector?.takeIf { it.isRedirect(0) }
                    ?.let { return it.invocationDispatch(0, this, emptyArgs) as Int }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(1) }
                    ?.let {
                        it.invocationDispatch(1, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("event_name")
        @Expose
        var eventName = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(2) }
                    ?.let { return it.invocationDispatch(2, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(3) }
                    ?.let {
                        it.invocationDispatch(3, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("c_body")
        @Expose
        var cBody = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(4) }
                    ?.let { return it.invocationDispatch(4, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(5) }
                    ?.let {
                        it.invocationDispatch(5, this, arrayOf(value))
                        return
                    }
                field = value
            }

        @SerializedName("level")
        @Expose
        var level = ""
            get() {
                runtimeDirector?.takeIf { it.isRedirect(6) }
                    ?.let { return it.invocationDispatch(6, this, emptyArgs) as String }
                return field
            }
            set(value) {
                runtimeDirector?.takeIf { it.isRedirect(7) }
                    ?.let {
                        it.invocationDispatch(7, this, arrayOf(value))
                        return
                    }
                field = value
            }

        val isNotEmpty: Boolean
            get() {
                runtimeDirector?.takeIf { it.isRedirect(8) }
                    ?.let { return it.invocationDispatch(8, this, emptyArgs) as Boolean }
                // Validity also depends on the shared handler's base info. An event with id 5 and
                // a name is still rejected while instance.baseInfo.applicationId is -1, that is,
                // before setInfo supplies one. This is combined with a StringUtils.isEmpty check
                // over eventName and the base applicationName.
                return eventId != -1 && instance.baseInfo.applicationId != -1 && !StringUtils.isEmpty(
                    eventName,
                    instance.baseInfo.applicationName
                )
            }
    }

}

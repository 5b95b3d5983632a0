/*
 * Turns a caller's JSON event into a ReportEntity, fills in device, user, version and log details,
 * stores it through PersistenceWorker and then starts ReportWorker. setInfo has to run first,
 * because an event is rejected until the shared baseInfo holds a nonzero application id and a
 * non-empty name. baseInfo is one instance, updated in place by setInfo and read by every later
 * report.
 */
package com.landaren.platform.account.sdk.report

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.XDeviceUtils
import java.util.UUID

internal object ReportHandler {

    /**
     * setInfo merges into this; reportEvent copies applicationId and applicationName from it into
     * each entity.
     */
    val baseInfo = InfoEntity()

    fun reportEvent(params: String?) {
        if (TextUtils.isEmpty(params)) return
        val porteReportEntity = JsonHelper.fromJSON(params, PorteReportEntity::class.java)
        // Catches a failed parse as well as events with no id or name, or events that arrive
        // before setInfo has supplied the application identity.
        if (porteReportEntity == null || !porteReportEntity.isNotEmpty()) {
            PorteLogUtils.reportError("report action error ,the params is empty")
            return
        }
        val reportEntity = ReportEntity()

        // The same seconds value is used for eventTime and logTime, so the two always match.
        val currentTime = System.currentTimeMillis()/1000
        reportEntity.eventTime = currentTime.toString()
        reportEntity.applicationId = baseInfo.applicationId
        reportEntity.applicationName = baseInfo.applicationName
        // msg_id
        reportEntity.msgId = "${PorteInfo.deviceID}_${UUID.randomUUID()}"
        val uploadContent = UploadContent()

        //DeviceInfo
        val deviceInfo = DeviceInfo()
        deviceInfo.clientType = PorteInfo.clientType
        deviceInfo.deviceId = PorteInfo.deviceID
        deviceInfo.sourceDeviceId = PorteInfo.sourceDeviceID
        deviceInfo.deviceFp = RiskManager.getDeviceFp()
        deviceInfo.deviceName = PorteInfo.deviceName
        // Any client type other than the two listed codes, including null, maps to android.
        deviceInfo.platform = when (deviceInfo.clientType) {
            "27" -> "douyin_ios"
            "28" -> "douyin_android"
            else -> "android"
        }
        deviceInfo.deviceModel = XDeviceUtils.getDeviceModel()
        deviceInfo.bundleId = PorteInfo.packageName
        deviceInfo.registerCPS = ""
        deviceInfo.ip = ""
        deviceInfo.cps = ""
        // Becomes unknown when no application context is set or the operator lookup gives null.
        deviceInfo.isp = PorteInfo.applicationContext?.let { XDeviceUtils.getOperatorType(it) }?: "unknown"
        deviceInfo.sciX = PorteInfo.sciX
        deviceInfo.sciY = PorteInfo.sciY
        deviceInfo.systemInfo = PorteInfo.deviceOs
        uploadContent.deviceInfo = deviceInfo
        //UserInfo
        val userInfo = UserInfo()
        userInfo.accountType = 1
        userInfo.userId = 0
        userInfo.accountId = PorteAccountManager.getCurrentAccount()?.aid?: ""
        userInfo.mid = PorteAccountManager.getCurrentAccount()?.mid?: ""
        userInfo.channelId = 0
        uploadContent.userInfo = userInfo
        //VersionInfo
        val versionInfo = VersionInfo()
        versionInfo.clientVersion = PorteInfo.appVersion
        versionInfo.sdkVersion = "2.46.0"
        versionInfo.logVersion = "1.1.0"
        uploadContent.versionInfo = versionInfo
        //LogInfo
        val logInfo = LogInfo()
        logInfo.actionId = porteReportEntity.eventId
        logInfo.actionName = porteReportEntity.eventName
        logInfo.cBody = porteReportEntity.cBody
        logInfo.logTime = currentTime.toString()
        uploadContent.logInfo = logInfo

        reportEntity.uploadContent = uploadContent
        // Stores the serialized entity, then nudges ReportWorker; start queues an upload only when
        // none is already pending.
        PersistenceWorker.recordEvent(JsonHelper.toJSONString(reportEntity))
        ReportWorker.start()
    }

    /**
     * A null parse leaves baseInfo unchanged, because copy ignores a null argument.
     */
    fun setInfo(params: String?) {
        val newParams = JsonHelper.fromJSON(params, InfoEntity::class.java)
        baseInfo.copy(newParams)
    }

    class PorteReportEntity {
        @SerializedName("event_id")
        @Expose
        var eventId = -1

        @SerializedName("event_name")
        @Expose
        var eventName = ""

        @SerializedName("c_body")
        @Expose
        var cBody = ""
        /**
         * Despite its name, this also checks baseInfo; e.g. eventId 5 with eventName "login" still
         * fails while baseInfo.applicationId is 0.
         */
        fun isNotEmpty(): Boolean {
            return (eventId != -1 &&
                    baseInfo.applicationId.toInt() != 0 &&
                    !TextUtils.isEmpty(eventName)
                    && !TextUtils.isEmpty(baseInfo.applicationName))
        }
    }

    class InfoEntity {
        var applicationId: Long = 0
        var applicationName: String = ""
        var clientVersion = ""
        /**
         * A non-null other always sets applicationId, even to 0, but name and client version
         * change only for non-empty values; e.g. {applicationId: 0, applicationName: ""} resets
         * the id yet keeps the old name.
         */
        fun copy(other: InfoEntity?) {
            if (other != null) {
                applicationId = other.applicationId
            }
            if (!TextUtils.isEmpty(other?.applicationName)) {
                applicationName = other?.applicationName ?: ""
            }
            if (!TextUtils.isEmpty(other?.clientVersion)) {
                clientVersion = other?.clientVersion ?: ""
            }
        }
    }
}

/*
 * Uploads batched report events to the tracking URL on its own handler thread. Each pass,
 * triggered by a REPORT message, takes events from PersistenceWorker's memory cache or, if that is
 * empty, from the database, decrypting stored entries. It fills in current device details and
 * posts the batch as JSON with an HMAC-SHA1 Authorization header. Every response doubles
 * reportInterval, and a success resets it and deletes the sent rows from the database. After four
 * responses without a success scheduling stops, and start begins the loop only when no REPORT
 * message is pending.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.utils.AESUtils
import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.DeviceFPProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.NetClient
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object ReportWorker {

    /**
     * Message code handled by sHandler; start checks for it so a second loop is not queued.
     */
    const val REPORT = 0x01

    const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * Base delay of 10 seconds; reportInterval starts here and returns here after each success.
     */
    const val TIME_INTERVAL = 10 * 1000L

    /**
     * Counts responses since the last success; reaching 4 clears requestEnable.
     */
    private var requestTimes = 0

    /**
     * Doubles after each response, so across failures the delays run 10 s, 20 s, 40 s, 80 s.
     */
    private var reportInterval = TIME_INTERVAL

    /**
     * Once false, scheduleNext queues nothing more, which ends the loop.
     */
    private var requestEnable = true

    /**
     * The thread starts when the object is first accessed, and every report pass runs one at a
     * time on it.
     */
    private val sHandler: Handler = HandlerThread("report-thread").let { thread ->
        thread.start()
        object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    REPORT -> report()
                }
            }
        }
    }

    private fun byte2hex(b: ByteArray?): String {
        val stringBuilder = StringBuilder()
        var i = 0
        while (b != null && i < b.size) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 becomes "ff"; a one-digit
            // result such as "a" for 10 gets a leading 0 to keep two characters per byte.
            var interHex = Integer.toHexString(b[i].toInt() and 0xFF)
            if (interHex.length == 1) stringBuilder.append(0)
            stringBuilder.append(interHex)
            i++
        }
        return stringBuilder.toString().lowercase()
    }

    private fun report() {
        // Events still held in memory are plain JSON; events read from the database are encrypted.
        val isEnableEncode: Boolean
        // The memory cache wins over the database; clearing it here means the next pass falls
        // through to stored events unless new ones arrive.
        val reportEntities = PersistenceWorker.getEventInMemoryCache().let { cache ->
            if (cache.isNotEmpty()) {
                isEnableEncode = false
                PersistenceWorker.clearEventMemoryCache()
                cache
            } else {
                isEnableEncode = true
                // Database rows are read with a count of 30 and are AES-encrypted, so they are
                // decrypted below.
                ReportEventDao.queryCountEvents(30)
            }
        }

        // Returning here skips scheduleNext, so the loop only continues once start is called
        // again.
        if (reportEntities.isEmpty()) return

        // Device details are collected once per batch and copied into every entry below.
        val activity = SDKConfig.instance.activity
        val deviceId = SDKInfo.deviceId()
        val plat = SDKInfo.clientType
        val deviceName = DeviceUtils.getUserName(activity)
        val deviceModel = DeviceUtils.getDeviceModel()
        val bundleId = activity.applicationInfo.packageName
        val os = DeviceUtils.getDeviceVersion()
        // Divides by 1048576 (1024 * 1024), so 4294967296 becomes 4096.
        val ramCapacity = DeviceUtils.getTotalRamSpace(activity) / 1048576
        val deviceFP = DeviceFPProxy.getInstance()?.obtain() ?: ""
        val deviceSciX = DeviceUtils.getScreenResolutionX(activity)
        val deviceSciY = DeviceUtils.getScreenResolutionY(activity)
        val processorCount = DeviceUtils.getCpuCores()
        val processorType = DeviceUtils.getCpuModel()
        val oaid = ComboInternal.oaidInternal()?.getValidOAID() ?: ""

        try {
            var result = reportEntities.mapNotNull { json ->
                val reportEntity: ReportEntity? = if (isEnableEncode) {
                    GsonUtils.toBean(AESUtils.decrypt(json), ReportEntity::class.java)
                } else {
                    GsonUtils.toBean(json, ReportEntity::class.java)
                }

                // An entry that cannot be read is skipped, so it does not drop the rest of the batch.
                (reportEntity?.uploadContent as? UploadContent ?: return@mapNotNull null).apply {
                    // Only entries that already carry a deviceInfo get these fields; the null-safe
                    // calls after this block behave the same way.
                    deviceInfo?.let { deviceInfo ->
                        deviceInfo.deviceId = deviceId
                        deviceInfo.plat = plat.toString()
                        deviceInfo.deviceName = deviceName
                        deviceInfo.deviceModel = deviceModel
                        deviceInfo.bundleId = bundleId
                        deviceInfo.os = os
                        deviceInfo.ramCapacity = ramCapacity.toLong()
                        deviceInfo.deviceFp = deviceFP
                        deviceInfo.deviceSciX = deviceSciX
                        deviceInfo.deviceSciY = deviceSciY
                        deviceInfo.processorCount = processorCount
                        deviceInfo.processorType = processorType ?: ""

                        // In a cloud sub-channel only client type 28 gets the OAID, and other
                        // types get the launch info's idfa or an empty string; outside it every
                        // entry gets the OAID.
                        if (SDKInfo.isCloudSubChannel()) {
                            val launchInfo = SDKInfo.zennoRioDeviceInfo
                            if (plat == 28) {
                                deviceInfo.oaid = oaid
                            } else {
                                deviceInfo.idfa = launchInfo?.idfa?.toString() ?: ""
                            }
                        } else {
                            deviceInfo.oaid = oaid
                        }
                    }

                    deviceInfo?.channelSubid = SDKInfo.subChannelId()

                    deviceInfo?.channelSubidInt = SDKInfo.subChannelId()

                    if (logInfo != null) {
                        logInfo!!.actionId = logInfo!!.actionId
                    }
                }

                return@mapNotNull reportEntity
            }

            // lrsag is true for memory-cache batches; the raw count, including skipped entries, is
            // passed so a successful database batch deletes that many oldest rows.
            reportInternal(result, !isEnableEncode, reportEntities.size)

            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            scheduleNext()
        }
    }

    private fun reportInternal(reportEntities: List<ReportEntity?>, lrsag: Boolean, size: Int) {
        // The body is serialized once because its MD5 and the signed text must match exactly what
        // is posted.
        val params = JSONHelper.toJSONString(reportEntities)
        val contentMD5 = MD5Utils.toMD5(params)
        val headers = mapOf(
            Pair("cms-signature", "hmac-sha1"),
            Pair("CONTENT-TYPE", "application/json; charset=utf-8"),
            Pair("CONTENT-MD5", contentMD5),
            Pair("DATE", (System.currentTimeMillis() / 1000).toString())
        ).toMutableMap().apply {
            // The signed text is POST, the MD5, the content type, DATE in seconds and the
            // signature method, one per line, keyed with SECRET_KEY and sent as lowercase hex.
            put("Authorization", sha1("""POST
${get("CONTENT-MD5")}
${get("CONTENT-TYPE")}
${get("DATE")}
${get("cms-signature")}""", SECRET_KEY))
        }
        // The lrsag query uses the MINOR code, and the lambda supplies this batch's flag.
        val url = URLUtils.addURLQuery(
            ConfigCenter.currentConfig().url("trackingUrl"),
            "lrsag",
            LogRetentionHelper.Lrsag.MINOR.code.toString()
        ) { lrsag }
        NetClient.Builder()
            .build(false)
            .url(url)
            .withRequestConfig {
                headers.forEach { (t, u) ->
                    it.header(t, u)
                }
                it.post(params)
            }.execute(String::class.java).also { response ->
                ComboLog.d("reporter worker http result:" + response.body)
                // Counted for every response, success or not; on success reportSucceed resets both
                // values before the limit check below.
                requestTimes++
                reportInterval *= 2
                try {
                    // A null body becomes an empty string, which fails to parse; any JSONException
                    // leaves the attempt counted as a failure.
                    val result = JSONObject(response.body ?: "")
                    if (result.getInt("code") == 0) {
                        reportSucceed(if (lrsag) 0 else size)
                    }
                } catch (ignore: JSONException) {
                }
                // After four straight failures requestTimes is 4 and reportInterval is 160 s, and
                // requestEnable is cleared.
                if (requestTimes >= 4) {
                    requestEnable = false
                }
            }

    }

    private fun reportSucceed(reportSize: Int) {
        requestTimes = 0
        reportInterval = TIME_INTERVAL
        // A size of 0 from a memory-cache batch deletes nothing from the database.
        if (reportSize > 0) ReportEventDao.deleteOldestEvents(reportSize)
    }

    private fun scheduleNext() {
        // Nothing is queued until ReportHandler sets hasSetEnv, or after requestEnable is cleared.
        if (requestEnable && ReportHandler.instance.hasSetEnv) {
            val msg = Message.obtain().apply {
                what = REPORT
            }
            sHandler.sendMessageDelayed(msg, reportInterval)
        }
    }

    private fun sha1(data: String, key: String): String {
        try {
            // If HmacSHA1 is unavailable or the key is rejected, an empty string is returned and
            // becomes the Authorization value.
            val rawHmac: ByteArray = Mac.getInstance("HmacSHA1").apply {
                val signingKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA1")
                init(signingKey)
            }.doFinal(data.toByteArray(Charsets.UTF_8))
            return byte2hex(rawHmac)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return ""
    }

    fun init() {
        // Accessing the object runs its initializer, which starts the report thread.
    }

    fun start() {
        // A pending REPORT message means a loop is already queued, so repeated calls don't add
        // another.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

}

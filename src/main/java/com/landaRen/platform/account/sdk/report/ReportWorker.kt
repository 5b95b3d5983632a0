/*
 * Uploads stored report events from a dedicated HandlerThread. start queues a REPORT message 6
 * seconds out if none is pending. report then reads up to REPORT events from ReportEventDao,
 * decrypts them, refreshes their device ids, signs the batch with HMAC-SHA1, posts it and tries to
 * queue the next round. Stored rows are deleted from the oldest end only after a response with
 * code 0, or when a security exception escapes a round. isUpLoading is set before each request and
 * cleared in the response callbacks.
 */
package com.landaren.platform.account.sdk.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.report.db.ReportEventDao
import com.landaren.platform.account.sdk.risk.RiskManager
import com.landaren.platform.account.sdk.utils.CryptoUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.md5
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object ReportWorker {

    /**
     * Used both as the message code for an upload round and as the number of events requested per
     * batch.
     */
    private const val REPORT = 20

    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * Bound to the looper of the thread started in init, so report never runs on the caller's
     * thread.
     */
    private val sHandler: Handler

    /**
     * Set when a request is sent and cleared when its response or error arrives. While it is set,
     * scheduleNext posts nothing.
     */
    internal var isUpLoading = false

    init {
        val thread = HandlerThread("porte-report-thread")
        thread.start()
        sHandler = @SuppressLint("HandlerLeak")
        object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == REPORT) {
                    report()
                }
            }
        }
    }

    /**
     * Empty; calling it only forces the object's init block, which creates the thread and the
     * handler.
     */
    fun init() {
    }

    /**
     * eventSize is recorded before decoding so that the security-error path knows how many of the
     * oldest rows to drop; any other exception leaves every row stored.
     */
    private fun report() {
        var eventSize = 0
        try {
            val reportEntities = mutableListOf<ReportEntity?>()
            val reportEvents = ReportEventDao.queryCountEvents(REPORT)
            if (reportEvents.isEmpty()) {
                return
            } else {
                eventSize = reportEvents.size
            }
            reportEvents.forEach { eventJson ->
                val entity = JsonHelper.fromJSON(CryptoUtils.decrypt(eventJson), ReportEntity::class.java)
                // Device identifiers are replaced with current values rather than those recorded
                // at the time of the event; entries that fail to parse are still added as null.
                entity?.apply {
                    this.uploadContent?.apply {
                        deviceInfo?.deviceId = PorteInfo.deviceID
                        deviceInfo?.sourceDeviceId = PorteInfo.sourceDeviceID
                        deviceInfo?.deviceFp = RiskManager.getDeviceFp()
                    }
                }
                reportEntities.add(entity)
            }
            reportInternal(reportEntities)
            // Posts nothing while the request just sent is still in flight, so the next round then
            // waits for a later start call.
            scheduleNext()
        } catch (e: GeneralSecurityException) {
            if (eventSize > 0) {
                ReportEventDao.deleteOldestEvents(eventSize)
            }
            PorteLogUtils.reportWarning(e.stackTraceToString())
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
        }
    }

    private fun reportInternal(reportEntities: List<ReportEntity?>) {
        val reportCount = reportEntities.size
        val json = JsonHelper.toJSONString(reportEntities.toList())
        val contentMd5 = json.md5()
        val header = mutableMapOf<String, String>().apply {
            this["cms-signature"] = "hmac-sha1"
            this["CONTENT-TYPE"] = "application/json; charset=utf-8"
            this["CONTENT-MD5"] = contentMd5
            this["DATE"] = (System.currentTimeMillis() / 1000).toString()
        }

        // String to sign: method, content hash, content type, date and signature type, one per line
        val stringToSign = StringBuilder()
        // Both the line order and the missing trailing newline are part of the signed input, so
        // changing either one changes the Authorization value.
        stringToSign.append("POST").append("\n")
                .append(header["CONTENT-MD5"]).append("\n")
                .append(header["CONTENT-TYPE"]).append("\n")
                .append(header["DATE"]).append("\n")
                .append(header["cms-signature"])

        // Authorization is added after the string is built, so it is not signed itself; it is
        // empty if the MAC setup fails.
        header["Authorization"] = sha1(stringToSign.toString(), SECRET_KEY)
        PorteLogUtils.i("trace report start[$reportCount]")
        // Returns before isUpLoading is set when no service can be created, so the events stay
        // stored.
        val service: ReportApiService = HttpUtils.create(ReportApiService::class.java, PorteInfo.dataUploadUrl) ?: return
        isUpLoading = true
        simpleSubscribe(service.postMsg(header, RequestUtils.createBody(json)).dispatchDefault(), {
            // Cleared at once, so an empty body or a nonzero code does not block scheduleNext;
            // rows are deleted only when the code is 0.
            isUpLoading = false
            val res = it.toString()
            if (TextUtils.isEmpty(res)) {
                PorteLogUtils.reportWarning("data upload post failed!")
                return@simpleSubscribe
            }
            try {
                val obj = JSONObject(res)
                if (obj.getInt("code") == 0) {
                    isUpLoading = false
                    PorteLogUtils.i("trace report succeed[$reportCount]")
                    reportSucceed(reportCount)
                } else {
                    PorteLogUtils.reportWarning("data upload ret data err! $res")
                }
            } catch (e: JSONException) {
                PorteLogUtils.reportWarning("data upload ret data err! ${e.message}")
            }
        }, {
            // A transport error only clears the flag, and the events remain for a later round.
            isUpLoading = false
            PorteLogUtils.i("data upload err! ${it.message}")
        })
    }

    /**
     * Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A gives "0a" and -1
     * gives "ff"; null gives an empty string.
     */
    private fun byte2hex(b: ByteArray?): String {
        val sb = StringBuilder()
        var tmp: String
        var i = 0
        while (b != null && i < b.size) {
            tmp = Integer.toHexString(b[i].toInt() and 0XFF)
            if (tmp.length == 1) {
                sb.append("0")
            }
            sb.append(tmp)
            i++
        }
        return sb.toString().lowercase()
    }

    /**
     * Returns the 40-character lowercase hex HMAC-SHA1 of data's UTF-8 bytes, keyed with key's
     * UTF-8 bytes, or an empty string if the algorithm or key is rejected.
     */
    private fun sha1(data: String, key: String): String {
        var encoding = ""
        PorteLogUtils.d("sha1 :\n$data")
        try {
            val secretKey = SecretKeySpec(key.toByteArray(), "HmacSHA1")
            val mac: Mac = Mac.getInstance("HmacSHA1")
            mac.init(secretKey)
            val text = data.toByteArray()
            val digest = mac.doFinal(text)
            encoding = byte2hex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return encoding
    }

    internal fun reportSucceed(reportCounts: Int) {
        ReportEventDao.deleteOldestEvents(reportCounts)
    }

    private fun scheduleNext() {
        if (isUpLoading) return
        val msg = Message.obtain()
        msg.what = REPORT
        sHandler.sendMessageDelayed(msg, 6000)
    }

    /**
     * hasMessages stops repeated calls from stacking rounds: once one is queued, further calls do
     * nothing.
     */
    fun start() {
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }

}

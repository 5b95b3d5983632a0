/*
 * Uploads stored trace events on a background HandlerThread that is created when the object is
 * first used. start posts a REPORT message unless one is already pending. Each REPORT runs
 * cnReport or osReport according to the config, sends one batch through reportInternal, and
 * reschedules itself with scheduleNext. reportInternal signs the JSON body, doubles the delay
 * after every request, and disables scheduling on the fourth request since the last success.
 * reportSucceed resets both counters and deletes sent database rows; batchFromMemCache, set just
 * before each send, tells it where the batch came from.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object TraceReportWorker {
    /**
     * logger for debug
     */
    private val logger = LoggerFactory.default()

    /**
     * Starting delay in milliseconds between reports; reportInterval returns to it after each
     * success.
     */
    const val TIME_INTERVAL = 10000L
    const val REPORT = 1

    private val sHandler: Handler

    private var reportInterval = TIME_INTERVAL
    private var requestTimes = 0
    private var requestEnable = true
    /**
     * True when the batch being sent came from memCacheForUpload, so reportSucceed must not delete
     * database rows.
     */
    private var batchFromMemCache = false

    const val SECRET_KEY = "YOUR_SECRET_KEY"

    init {
        val thread = HandlerThread("report-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    REPORT -> {
                        if (ConfigCenter.currentConfig().isOversea()) {
                            osReport()
                        } else {
                            cnReport()
                        }
                    }
                }
            }
        }
    }

    private fun cnReport() {
        // The batch is requested with a limit of 30 rows.
        val reportEvents = TraceEventDao.queryCountEvents(30)

        // Returning here skips scheduleNext, so the report loop stops until start is called again.
        if (reportEvents.isEmpty()) {
            return
        }

        try {
            val jsonObjList = reportEvents.map {
                // Stored rows are encrypted. deviceId is overwritten with the current value at
                // send time, but only when deviceInfo exists. A missing uploadContent throws,
                // which drops the whole batch.
                JSONObject(AESUtils.decrypt(it)).apply {
                    getJSONObject("uploadContent").optJSONObject("deviceInfo")
                        ?.put("deviceId", SDKInfo.deviceId())
                }
            }
            val jsonArray = JSONArray(jsonObjList)

            // try to report
            batchFromMemCache = false
            // The send result is not checked here; the next report is scheduled either way.
            reportInternal(jsonArray)

            // schedule the next report
            scheduleNext()
        } catch (e: Exception) {
            // Decryption, JSON or network exceptions also reschedule, using the current interval.
            e.printStackTrace()
            scheduleNext()
        }
    }

    private fun osReport() {

        try {
            var isAgeGate = false
            val cachedEvents = TracePersistenceWorker.memCacheForUpload.getAll()
            // In-memory events take priority and are already plaintext. The cache is cleared
            // before sending, and a failed send puts them back for the next report.
            val jsonObjList = if (cachedEvents.isNotEmpty()) {
                // Marks this batch as coming from the in-memory cache. The same flag is passed to
                // URLUtils.addURLQuery and to batchFromMemCache.
                isAgeGate = true
                TracePersistenceWorker.memCacheForUpload.clear()
                convert2JSONObj(cachedEvents, false)
            } else {
                val reportEvents = TraceEventDao.queryCountEvents(30)
                if (reportEvents.isEmpty()) {
                    // As in cnReport, an empty database ends the loop without rescheduling.
                    return
                }
                reportEvents.let { convert2JSONObj(it, true) }
            }
            val jsonArray = JSONArray(jsonObjList)

            // try to report
            batchFromMemCache = isAgeGate
            val reported = reportInternal(
                jsonArray,
                trackingUrl = URLUtils.addURLQuery(
                    ConfigCenter.currentConfig().url("sdkTrackingUrl"),
                    "lrsag",
                    LogRetentionHelper.Lrsag.MINOR.code.toString()
                ) { isAgeGate }
            )
            if (!reported && isAgeGate) {
                TracePersistenceWorker.memCacheForUpload.addAll(cachedEvents)
            }

            // schedule the next report
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            scheduleNext()
        }
    }

    /**
     * Database rows are encrypted and need isDecrypt true; cache entries are plaintext. Each
     * object gets the same deviceId overwrite as in cnReport.
     */
    private fun convert2JSONObj(
        rowData: List<String>,
        isDecrypt: Boolean
    ): List<JSONObject> {
        return rowData.map {
            val ownStr = if (isDecrypt) {
                AESUtils.decrypt(it)
            } else {
                it
            }
            JSONObject(ownStr).apply {
                getJSONObject("uploadContent").optJSONObject("deviceInfo")
                    ?.put("deviceId", SDKInfo.deviceId())
            }
        }
    }

    private fun reportInternal(reportEntities: JSONArray, trackingUrl: String? = null): Boolean {
        val count = reportEntities.length()
        val paramsJson = reportEntities.toString()
        // The MD5, content type, DATE (epoch seconds) and signature type are joined in this fixed
        // order into signStr. Changing any of these header values changes the signature.
        val mD5Str = MD5Utils.toMD5(paramsJson)
        val header =
            hashMapOf(
                "cms-signature" to "hmac-sha1",
                "CONTENT-TYPE" to "application/json; charset=utf-8",
                "CONTENT-MD5" to mD5Str,
                "DATE" to (System.currentTimeMillis() / 1000).toString()
            )
        val signStr =
            "POST\n${header["CONTENT-MD5"]}\n${header["CONTENT-TYPE"]}\n${header["DATE"]}\n${header["cms-signature"]}"
        // Authorization is added after signStr is built, so it is not itself signed.
        header["Authorization"] = TraceShaUtils.sha1(signStr, SECRET_KEY)
        // report data
        val finUrl = trackingUrl ?: ConfigCenter.currentConfig().url("sdkTrackingUrl")
        val httpData = NetClient.Builder().build(false)
            .url(finUrl)
            .withRequestConfig {
                header.forEach { (key, value) -> it.addHeader(key, value) }
                it.post(paramsJson)
            }
            .execute(String::class.java).body

        logger.d("tracer report http result:$httpData")

        // Counters advance before the response is checked. After three requests in a row without
        // success, the interval is 10000 → 20000 → 40000 → 80000 ms. The fourth request sets
        // requestEnable to false even if it succeeds.
        requestTimes++
        reportInterval *= 2

        if (requestTimes >= 4) {
            requestEnable = false
        }

        // An empty or null body counts as a failure but keeps the incremented counters.
        if (TextUtils.isEmpty(httpData)) {
            return false
        }

        try {
            val reportJson = JSONObject(httpData)
            // A missing or non-integer code throws JSONException, which is reported as a failure
            // below.
            val code = reportJson.getInt("code")
            if (code != 0) {
                return false
            }

            reportSucceed(count)
            return true
        } catch (e: JSONException) {
            return false
        }
    }


    private fun reportSucceed(reportCounts: Int) {
        requestTimes = 0
        reportInterval = TIME_INTERVAL

        // For a batch read from the database, this deletes the oldest rows, counting how many
        // events were in the batch just sent.
        if (!batchFromMemCache) {
            // The count is the length of the JSON array that was sent.
            TraceEventDao.deleteOldestEvents(reportCounts)
        }
    }

    private fun scheduleNext() {
        // Nothing in this object sets requestEnable back to true, so start cannot restart
        // reporting after this point.
        if (!requestEnable) {
            return
        }
        sHandler.sendMessageDelayed(Message.obtain().also {
            it.what = REPORT
        }, reportInterval)
    }

    fun start() {
        // Prevents a second, parallel report chain when start is called while a report is already
        // queued.
        if (!sHandler.hasMessages(REPORT)) {
            scheduleNext()
        }
    }
}

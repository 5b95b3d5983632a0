/*
 * Collects monitoring events, stores them through DBHelper tables on a dedicated HandlerThread,
 * and every 10 seconds uploads up to 10 stored HIGH priority events per table to a log endpoint.
 * init must run first, because before it handler is null and every monitor call does nothing.
 * Saves and reports both run as messages on the one looper thread, so they never overlap. With
 * areaSensitive, events go to a per-area table (cn or os) and each table uploads to its own
 * endpoint. Otherwise one table is used, and the current area picks the endpoint at report time.
 */
package com.landaren.caldelio.monitor.monitor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.caldelio.crypto.CryptoUtils
import com.landaren.caldelio.monitor.DBEvent
import com.landaren.caldelio.monitor.DBHelper
import com.landaren.caldelio.monitor.Priority
import com.landaren.caldelio.upload.base.network.BaseRequest
import com.landaren.caldelio.upload.base.network.HttpMethod
import com.landaren.caldelio.upload.base.network.RequestBuilder
import com.landaren.caldelio.upload.base.network.ResponseMessage
import com.landaren.caldelio.upload.base.network.ResponseParser
import com.landaren.caldelio.upload.base.network.BaseResult
import upload2.UploadClient
import org.json.JSONArray
import org.json.JSONObject
import app.util3.DeviceInfo2
import java.net.URI

/**
 * The singleton keeps the Context passed to init in mContext, which triggers this lint warning.
 */
@SuppressLint("StaticFieldLeak")
class Monitor {

    companion object {

        private const val FAILED_CODE = -1

        private const val SUCCESS_CODE = 0

        private const val KIBANA_CN = "https://log-cn.example/"

        private const val KIBANA_OS = "https://log-os.example/"

        private const val PATH = "common/h5log/log/batch?topic=plat_apm_sdk"

        private const val TABLE_NAME = "shenhe_local_monitor"

        private const val TAG = "Monitor"

        private const val THREAD_NAME = "Monitor-Looper"

        private const val WHAT_MONITOR_SAVE = 1

        private const val WHAT_MONITOR_REPORT = 2

        /**
         * This is 10000 ms, or 10 seconds. It is counted from the end of one report run, because
         * the next report is posted only after reportEvent returns.
         */
        private const val monitorTimeInterval = 10000L

        /**
         * Sets the most events read from one table in one report run, so a backlog of 35 events
         * drains over four runs.
         */
        private const val queryCount = 10

        /**
         * Created once, when MonitorHolder is first initialised.
         */
        val instance: Monitor = MonitorHolder.holder

        /**
         * Held in the companion so that init can tell whether a live looper thread already exists.
         */
        private var handlerThread: HandlerThread? = null

    }

    object MonitorHolder {
        val holder = Monitor()
    }

    private var mContext: Context? = null

    private var handler: Handler? = null

    private val monitorDbHelperMap: HashMap<String, DBHelper> = HashMap()

    /**
     * Selects the save table only when areaSensitive is set. It selects the endpoint only when it
     * is not set, where any value other than "os" means cn.
     */
    private var area = "cn"

    private var areaSensitive = false

    /**
     * Runs on the Monitor-Looper thread and returns true, so every message counts as handled.
     */
    private val monitorHandler = Handler.Callback {
        when (it.what) {
            WHAT_MONITOR_SAVE -> {
                val event = it.obj

                if (event is DBEvent) {
                    // With areaSensitive and area "os", the key is TABLE_NAME + "os". An area with
                    // no table falls back to the plain TABLE_NAME key, which exists only when
                    // areaSensitive was false; otherwise the event is not saved.
                    if (areaSensitive && monitorDbHelperMap.containsKey(TABLE_NAME + area)) {
                        monitorDbHelperMap[TABLE_NAME + area]?.saveData(event)
                    }else if (monitorDbHelperMap.containsKey(TABLE_NAME)) {
                        monitorDbHelperMap[TABLE_NAME]?.saveData(event)
                    }
                }
            }
            WHAT_MONITOR_REPORT -> {
                // The exception is caught so that the reschedule below still runs, which keeps the
                // periodic report loop alive after a failed upload.
                try {
                    reportEvent()
                } catch (e: Exception) {
                    Log.e(TAG, "monitorHandler failed", e)
                }

                // Each report posts the next one, so the loop runs once every interval for as long
                // as the thread lives.
                handler?.sendMessageDelayed(Message.obtain(handler, WHAT_MONITOR_REPORT, null), monitorTimeInterval)
            }
        }
        true
    }

    fun init(context: Context, area: String, areaSensitive: Boolean) {
        // Setup runs only when no live thread exists, so a repeated call keeps the first context
        // and mode.
        if (handlerThread == null || !handlerThread!!.isAlive) {
            mContext = context
            this.areaSensitive = areaSensitive
            if (areaSensitive) {
                // Both area tables are created up front, so a later setArea call only changes
                // which existing table receives saves.
                monitorDbHelperMap[TABLE_NAME + "cn"] = DBHelper(context, "mihoyo-shenhe", TABLE_NAME + "cn", null, 1).apply {
                    init()
                }
                monitorDbHelperMap[TABLE_NAME + "os"] = DBHelper(context, "mihoyo-shenhe", TABLE_NAME + "os", null, 1).apply {
                    init()
                }
            }else {
                monitorDbHelperMap[TABLE_NAME] = DBHelper(context, "mihoyo-shenhe", TABLE_NAME, null, 1).apply {
                    init()
                }
            }
            handlerThread = HandlerThread(THREAD_NAME)
            handlerThread?.start()
            // The looper is available here because start() has already been called.
            handler = Handler(handlerThread!!.looper, monitorHandler)
            handler?.sendMessageDelayed(Message.obtain(handler, WHAT_MONITOR_REPORT, null), monitorTimeInterval)
        }
    }

    /**
     * toJson runs on the calling thread, so the timestamps record the call time. If conversion
     * fails, the empty string it returns is still queued for saving.
     */
    fun monitor(params: Map<String, Any>) {
        val monitorEntity = MonitorEntity()
        handler?.sendMessage(Message.obtain(handler, WHAT_MONITOR_SAVE, DBEvent(monitorEntity.toJson(params), Priority.HIGH)))
    }

    /**
     * Keys from params are added last, so a params entry named report_tag replaces reportTAG.
     */
    fun monitor(reportTAG: String, throwable: Throwable? = null, errorMsg: String? = null, params: Map<String, String>? = null) {
        val map = hashMapOf<String, Any>()
        map[KEY_KIBANA_REPORT_TAG] = reportTAG
        throwable?.let {
            map[KEY_KIBANA_ERROR_STACK] = getStackTrace(throwable)
            map[KEY_KIBANA_ERROR_STACK_MESSAGE] = throwable.toString()
        }
        errorMsg?.let {
            map[KEY_KIBANA_EXTRA_ERROR_MESSAGE] = it
        }
        params?.forEach {
            map[it.key] = it.value
        }
        monitor(map)
    }

    /**
     * Lists only this throwable's own frames, one per line with a trailing newline; causes are not
     * included.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val stacktraceBuilder = StringBuilder()
        throwable.stackTrace.forEach {
            stacktraceBuilder.append(it.toString()).append("\n")
        }
        return stacktraceBuilder.toString()
    }

    /**
     * In area-sensitive mode both tables are uploaded each cycle, cn first and then os.
     */
    private fun reportEvent() {
        if (areaSensitive) {
            monitorDbHelperMap["${TABLE_NAME}cn"]?.let {
                reportReal(it,KIBANA_CN + PATH)
            }
            monitorDbHelperMap["${TABLE_NAME}os"]?.let {
                reportReal(it,KIBANA_OS + PATH)
            }
        }else {
            monitorDbHelperMap[TABLE_NAME]?.let {
                reportReal(it, if (area == "os") KIBANA_OS + PATH else KIBANA_CN + PATH)
            }
        }
    }

    private fun reportReal(dbHelper: DBHelper?, url: String) {
        dbHelper?.let {
            // Returns early when the table is empty, so no query or network work is done.
            if (!it.hasData()) {
                return
            }
            val list = it.queryData(queryCount, Priority.HIGH)
            reportReal(it, url, list)
        }
    }

    /**
     * The new value is read by the handler, so it applies to the next save or report.
     */
    fun setArea(area: String) {
        this.area = area
    }

    private fun reportReal(dbHelper: DBHelper?, url: String, list: List<DBEvent>?) {
        // Without network the method returns early and the rows stay stored for a later cycle.
        if (!DeviceInfo2.isNetworkAvailable()) return
        dbHelper?: return
        if (!list.isNullOrEmpty()) {
            val array = JSONArray()
            // Empty or unparseable contents are left out of the array but remain in list, so a
            // successful post deletes them too. For example, 10 rows with 1 bad row send 9 objects
            // and delete all 10.
            list.forEach {
                try {
                    if (it.content.isNotEmpty()) {
                        array.put(JSONObject(it.content))
                    }
                } catch (ex: Exception) {
                    Log.w(TAG, "shenhe jsonobject error: $ex")
                }
            }
            val json = JSONObject().apply {
                put("data", array)
            }
            // The body is {"data": <CryptoUtils.encrypt of {"data":[...]}>}. If encryption throws,
            // an empty object is sent.
            val post = JSONObject().apply {
                kotlin.runCatching {
                    put("data", CryptoUtils.encrypt(json.toString()))
                }.onFailure { it.printStackTrace() }
            }

            // Any failure in building or sending the request is swallowed here, and the rows
            // remain for retry.
            kotlin.runCatching {
                mContext?.let {
                    val cacheStore = RequestBuilder().apply {
                        this.uri = URI.create(url)
                        this.headers["Content-Type"] = "application/json"
                        this.body = post.toString()
                        this.method = HttpMethod.POST
                    }
                    val baseRequest = BaseRequest<RequestBuilder>().apply {
                        setPayload(cacheStore)
                    }
                    // This is a blocking call, so saves queue behind it on the looper thread.
                    val result = UploadClient.getInstance().postSync(it, baseRequest, MihoyoMonitorResponseParser())

                    // A null result or any retcode other than 0 keeps the rows.
                    if (result?.retcode == SUCCESS_CODE) {
                        dbHelper.delData(list)
                    }
                }
            }
        }
    }

    class MihoyoMonitorResult : BaseResult() {
        var data: String? = null
        /**
         * The default FAILED_CODE means a result with no retcode set is not treated as success.
         */
        var retcode: Int = FAILED_CODE
        var message: String = ""
    }

    class MihoyoMonitorResponseParser : ResponseParser<MihoyoMonitorResult>() {
        override fun parse(responseMessage: ResponseMessage?): MihoyoMonitorResult {
            var result = MihoyoMonitorResult()
            // If there is no response message, the default result, carrying FAILED_CODE, is
            // returned.
            responseMessage?.let {
                result = Gson().fromJson<MihoyoMonitorResult>(it.rawResponse().body?.string(), object : TypeToken<MihoyoMonitorResult>(){}.type)
            }

            return result
        }
    }
}

/*
 * Queues stored report events and uploads them in batches on the looper of a supplied
 * HandlerThread, driven by three message kinds. The constructor queues an init message, which
 * opens the storage, then a delayed report message. saveEvent posts events as save messages, and
 * each report message reads a batch, sends it as a JSON array and schedules the next report after
 * config.timeInterval. All storage access runs in handleMessage on that one looper thread, so
 * saves and reports never overlap.
 */
package app.report

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.log2.LoggerHolder
import com.landaren.caldelio.network.ReportCallback
import com.landaren.caldelio.network.ReportClient
import app.util3.DeviceInfo2
import com.landaren.caldelio.monitor.DBEvent
import com.landaren.caldelio.monitor.Priority
import com.landaren.caldelio.monitor.monitor.Monitor
import org.json.JSONArray
import org.json.JSONObject

class ReportHandler private constructor(
    private val context: Context,
    private val handlerThread: HandlerThread?,
    private val businessId: String,
    private val config: ShenHeConfig,
) {
    private var storage: ShenheStorage? = null
    /**
     * Stays null when no HandlerThread is given; every later post then goes through handler?. and
     * does nothing.
     */
    private var handler: Handler? = null
    private val callback = Handler.Callback { msg -> handleMessage(msg) }

    init {
        if (handlerThread != null) {
            val newHandler = Handler(handlerThread.looper, callback)
            // Queued before any save or report, so on the single looper storage already exists
            // when those messages run.
            newHandler.sendEmptyMessage(MSG_INIT)
            // handler is not assigned yet; sendMessageDelayed sets the message target itself
            newHandler.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), config.timeInterval)
            handler = newHandler
        }
    }

    /**
     * 处理消息。
     */
    private fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_INIT -> storage = ShenheStorage(context, businessId, config)
            MSG_SAVE -> {
                if (msg.obj is DBEvent) {
                    storage?.saveData(msg.obj as DBEvent)
                }
            }
            MSG_REPORT -> {
                try {
                    // Reads at most config.dbMaxCount stored events per cycle.
                    val readyDatas = storage?.queryData(config.dbMaxCount)
                    LoggerHolder.instance.i(TAG, "readyDatas size: ${readyDatas?.size}")
                    // With no rows or no network, nothing is sent and the else branch just
                    // schedules the next attempt.
                    if (readyDatas != null && readyDatas.isNotEmpty() && DeviceInfo2.isNetworkAvailable()) {
                        val jsonArray = JSONArray()
                        var item: DBEvent? = null
                        for (i in readyDatas.indices) {
                            var jsonObject: JSONObject
                            item = readyDatas[i]
                            try {
                                // 判断item是否小于1M，如果不满足我们直接之间丢掉
                                when {
                                    // With the config disabled, any non-empty content is sent
                                    // without the size limit.
                                    !config.enabled -> {
                                        if (item.content.length > 0) {
                                            jsonObject = JSONObject(item.content)
                                            jsonArray.put(jsonObject)
                                        }
                                    }
                                    // The limit counts characters, not bytes: content of 2,000,000
                                    // characters fails this check, is reported to Monitor by the
                                    // next branch and is left out of the batch. Empty content
                                    // matches no branch and is skipped.
                                    item.content.length in 1 until (1024 * 1024) -> {
                                        jsonObject = JSONObject(item.content)
                                        jsonArray.put(jsonObject)
                                    }
                                    item.content.length > 0 -> {
                                        Monitor.instance.monitor("shenhe_report_size_oversize", null, "shenhe item content oversize:${item.content.length}")
                                    }
                                }
                            } catch (err: Throwable) {
                                // Content that is not valid JSON is logged and skipped, and the
                                // rest of the batch is still built.
                                LoggerHolder.instance.w(TAG, "shenhe jsonobject error: $err")
                            }
                        }

                        // The whole queried list is kept for deletion, so on success the rows
                        // skipped for size or bad JSON are deleted along with the sent ones.
                        val events = readyDatas
                        ReportClient.instance.sendRequest(
                            config.reportUrl,
                            jsonArray,
                            object : ReportCallback {
                                override fun onFail(
                                    message: String,
                                    exception: Exception?,
                                ) {
                                    LoggerHolder.instance.e(TAG, "shenhe report fail: $message, $exception")
                                    // Rows are not deleted on failure, so the next cycle queries
                                    // and resends them.
                                    handler?.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), config.timeInterval)
                                }

                                override fun onSuccess(message: String) {
                                    LoggerHolder.instance.i(TAG, "shenhe report businessId:$businessId success: $message")
                                    try {
                                        storage?.delData(events)
                                        // Runs after the delete. A throw from either call is only
                                        // reported, and the next report is still scheduled.
                                        storage?.fillFromStorage()
                                    } catch (err: Throwable) {
                                        Monitor.instance.monitor("delete_event_from_db_fail", err)
                                    }
                                    handler?.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), config.timeInterval)
                                }
                            },
                        )
                    } else {
                        handler?.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), config.timeInterval)
                    }
                } catch (err: Throwable) {
                    LoggerHolder.instance.e(TAG, "handlerCallback WHAT_REPORT failed", err)
                    Monitor.instance.monitor("shenhe_looper_exception", err)
                    // A failure anywhere in the cycle still schedules the next report, so the
                    // periodic loop keeps going.
                    handler?.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), config.timeInterval)
                }
            }
        }
        // Returning true tells Handler the message was handled by this callback.
        return true
    }

    /**
     * 保存上报事件。
     */
    fun saveEvent(
        content: String,
        isHighPriority: Boolean,
    ) {
        val event =
            DBEvent(
                content,
                if (isHighPriority) Priority.HIGH else Priority.NORMAL,
            )
        // Writing to storage is deferred to the looper thread, so this call returns before the
        // event is stored.
        handler?.sendMessage(Message.obtain(handler, MSG_SAVE, event))
    }

    companion object {
        private const val TAG: String = "Shenhe"
        private const val MSG_INIT = 0
        private const val MSG_SAVE: Int = 1
        private const val MSG_REPORT = 2
        /**
         * create ReportHandler
         */
        fun create(
            context: Context,
            thread: HandlerThread?,
            businessID: String,
            config: ShenHeConfig,
        ): ReportHandler? {
            val handler: ReportHandler?
            if (config?.reportUrl?.isEmpty() == true) {
                LoggerHolder.instance.e(TAG, "reportUrl not config, init failed")
                handler = null
            } else {
                handler = ReportHandler(context, thread, businessID, config)
            }
            return handler
        }

    }
}

/*
 * Keeps one process-wide map from business id to ReportHandler. register builds a handler for an
 * id, stores it and sends a monitor event tagged INIT_TAG. report looks up that id's handler and
 * passes the content to its saveEvent. A null id does nothing in either call, and content for an
 * id that was never registered is dropped without a log.
 */
package app.report

import android.content.Context
import android.os.HandlerThread
import app.log2.LoggerHolder
import com.landaren.caldelio.monitor.monitor.Monitor
import java.util.HashMap

class Reporter private constructor() {
    private object SingletonHolder {
        val instance = Reporter()
    }

    private val storages = HashMap<String, ReportHandler?>()

    private var workerThread: HandlerThread? = null

    init {
        // The worker thread is started once, here, and every handler created in register shares
        // it.
        workerThread = HandlerThread(THREAD_NAME).also { it.start() }
        LoggerHolder.instance.v(TAG, "shenhe manager init")
    }

    @Synchronized
    fun register(context: Context, businessId: String?, config: ShenHeConfig) {
        businessId?.let {
            LoggerHolder.instance.v(TAG, "add Shenhe businessId:$it")
            // Registering the same id again replaces the earlier handler.
            storages.put(businessId, ReportHandler.create(context, workerThread, businessId, config))
            Monitor.instance.monitor(
                mapOf(
                    "plugin_name" to TAG,
                    "shenhe_business_id" to businessId,
                    "report_tag" to ReportTag.INIT_TAG
                )
            )
        }
    }

    fun report(businessId: String?, content: String, isHighPriority: Boolean) {
        businessId?.let {
            LoggerHolder.instance.v(TAG, "businessId:$it content:$content")
            // Only the map lookup holds the lock; saveEvent runs outside it.
            synchronized(this) { storages[it] }?.saveEvent(content, isHighPriority)
        }
    }

    companion object {
        @JvmField val instance: Reporter = SingletonHolder.instance

        fun getInstance(): Reporter {
            return instance
        }

        const val TAG = "Reporter"
        const val THREAD_NAME = "Reporter"
    }
}

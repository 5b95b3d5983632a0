/*
 * Stores report events either in an in-memory cache or, once passed through AESUtils.encrypt, in
 * the database on a dedicated background thread. init must run before recordEvent takes the
 * database path, because sHandler is lateinit and is only assigned by initReportThread. init also
 * registers a one-shot config callback that may replace the row limit and the trim percentage. On
 * the worker thread, persistenceRecord trims the oldest rows when the count exceeds the limit,
 * then inserts.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.FIFOCache
import com.landaren.platform.utilities.LogRetentionHelper

/**
 * @description 定义数据存储
 *
 */
@SuppressLint("StaticFieldLeak")
internal object PersistenceWorker {

    private fun initReportThread() {
        val handlerThread = HandlerThread("persistence-thread")
        handlerThread.start()
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // The cast is unchecked; the only sender in this object, recordEvent, always wraps
                // the payload in a MsgObject.
                val msgObject = msg.obj as MsgObject
                when (msg.what) {
                    PERSISTENCE -> {
                        persistenceRecord(msgObject.getDetail())
                    }
                    else -> {}
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        return msg
    }

    private lateinit var sHandler: Handler

    fun init() {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                config["report_local_max_count"]?.run {
                    // Going through String and then Double accepts both "500" and 500.0, and
                    // truncates "12.7" to 12; a non-numeric value throws NumberFormatException.
                    persistenceLimitation = this.toString().toDouble().toInt()
                }
                config["report_local_delete_percentage"]?.run {
                    deprecatedPercentage = this.toString().toDouble().toInt()
                }
                // Unregistering inside the callback means the limits are read only once.
                ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
            }

            override fun whenFail(config: Map<String, Any>) {
            }
        })
        // Until the config is ready, records are trimmed with the default limit of 500 and
        // percentage of 10.
        initReportThread()
    }

    internal fun persistenceRecord(event: String) {
        val eventCount = ReportEventDao.count()
        // A count equal to the limit does not trigger trimming, so the table can reach limit plus
        // one rows.
        if (eventCount > persistenceLimitation) {
            // Integer division, e.g. 501 rows at 10% gives 5010 / 100 = 50 deletions, leaving 452
            // rows after the insert; below 10 rows at 10% this yields 0.
            val deleteNum = (eventCount * deprecatedPercentage) / 100
            ReportEventDao.deleteOldestEvents(deleteNum)
        }
        ReportEventDao.insert(event)
    }

    fun recordEvent(event: String) {
        // When isMinor is true, the event is kept unencrypted in memory and never reaches the
        // database.
        if (LogRetentionHelper.isMinor()) {
            recordEventInMemoryCache(event)
        } else {
            val encrypt = AESUtils.encrypt(event)
            // Posting to the single handler thread runs database writes one at a time, in send
            // order.
            sHandler.sendMessage(obtainMessage(PERSISTENCE, MsgObject(encrypt)))
        }
    }

    fun clearEventMemoryCache() {
        memCacheForUpload.clear()
    }

    fun recordEventInMemoryCache(event: String) {
        memCacheForUpload.add(event)
    }

    fun getEventInMemoryCache(): List<String> {
        return memCacheForUpload.getAll()
    }

    internal const val PERSISTENCE = 1

    internal class MsgObject(detail: String) {
        private var detail: String

        fun getDetail(): String {
            return detail
        }

        fun setDetail(detail: String) {
            this.detail = detail
        }

        init {
            this.detail = detail
        }
    }

    var persistenceLimitation = 500
    var deprecatedPercentage = 10
    const val CACHE_CAP = 100
    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"

    /**
     * Constructed with CACHE_CAP; shared by the record, read and clear methods.
     */
    val memCacheForUpload: FIFOCache<String> = FIFOCache<String>(CACHE_CAP)

}

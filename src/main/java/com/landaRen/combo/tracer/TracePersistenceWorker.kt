/*
 * Saves trace events to a database on a dedicated background thread, or keeps them in memory when
 * LogRetentionHelper.isMinor() returns true. recordEvent encrypts an event with AESUtils and posts
 * it as a PERSISTENCE message. The handler created by init runs persistenceRecord, which trims old
 * rows before each insert. init must run before any recordEvent call that reaches the send step,
 * because sHandler is lateinit. memCacheForUpload is also read and cleared by TraceReportWorker.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.platform.utilities.FIFOCache
import com.landaren.platform.utilities.LogRetentionHelper

@SuppressLint("StaticFieldLeak")
internal object TracePersistenceWorker {

    private lateinit var sHandler: Handler
    /**
     * Row count above which inserts first delete the oldest rows.
     */
    private var persistenceLimitation = 500
    /**
     * Percent of the current row count removed when the limit is exceeded.
     */
    private var deprecatedPercentage = 10
    const val PERSISTENCE = 1
    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
                "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
                "CgGs52bFoYMtyi+xEQIDAQAB\n"

    /**
     * CACHE_CAP is a const, so it is already set when this initializer runs, even though it is
     * declared below.
     */
    val memCacheForUpload: FIFOCache<String> = FIFOCache(CACHE_CAP)
    const val CACHE_CAP = 100

    /**
     * 初始化上报线程
     */
    private fun initReportThread() {
        val thread = HandlerThread("persistence-thread")
        thread.start()

        sHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                // The cast holds because recordEvent is the only sender, and it always attaches a
                // MsgObject.
                val msgObject = msg.obj as MsgObject
                when (msg.what) {
                    PERSISTENCE -> {
                        persistenceRecord(
                            event = msgObject.detail
                        )
                    }
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        return Message.obtain().also {
            it.what = what
            it.obj = obj
        }
    }

    /**
     * 入库操作
     */
    private fun persistenceRecord(event: String) {
        val totalCnt = TraceEventDao.count()
        // With the defaults, a count of 600 deletes 600 * 10 / 100 = 60 rows. A count of 505
        // deletes 50, because of integer division. A count of exactly 500 deletes nothing.
        if (totalCnt > persistenceLimitation) {
            TraceEventDao.deleteOldestEvents(totalCnt * deprecatedPercentage / 100)
        }
        TraceEventDao.insert(event)
    }


    fun init() {
        initReportThread()
    }

    /**
     * 进行事件入库
     */
    fun recordEvent(event: String) {
        // Events are dropped entirely while the global auto test is active.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            return
        }

        // These events stay plaintext and in memory only; TraceReportWorker.osReport sends them
        // before any database rows.
        if (LogRetentionHelper.isMinor()) {
            memCacheForUpload.add(event)
            return
        }

        // A null result from encrypt throws at the !! below, on the caller's thread, before
        // anything is queued.
        val encryptStr = AESUtils.encrypt(event)
        val message = obtainMessage(
            PERSISTENCE,
            MsgObject(
                detail = encryptStr!!
            )
        )
        sHandler.sendMessage(message)
    }

    internal class MsgObject(var detail: String)

}

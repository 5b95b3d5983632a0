/*
 * Encrypts event strings and stores them through ReportEventDao on a dedicated background thread,
 * trimming the oldest records once the stored count passes a limit. recordEvent encrypts on the
 * caller's thread, and the handler thread then trims and inserts. init must run first, or sending
 * to the unassigned handler throws and is only logged as a warning.
 */
package com.landaren.platform.account.sdk.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.landaren.platform.account.sdk.report.db.ReportEventDao
import com.landaren.platform.account.sdk.utils.CryptoUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import android.util.Log

@SuppressLint("StaticFieldLeak")
object PersistenceWorker {
  private const val PERSISTENCE = 1
  private lateinit var sHandler: Handler

  private var persistenceLimitation = 500

  private var deprecatedPercentage = 10

  fun init() {
    initReportThread()
  }

  private fun initReportThread() {
    val thread = HandlerThread("porte-persistence-thread")
    thread.start()
    sHandler = object : Handler(thread.looper) {
      override fun handleMessage(msg: Message) {
        // The cast runs before the what check, and messages with any other what value are ignored.
        val obj = msg.obj as MsgObject
        if (msg.what == PERSISTENCE) {
          persistenceRecord(obj.detail)
        }
      }
    }
  }

  internal fun persistenceRecord(event: String) {
    val totalLimitation = persistenceLimitation
    val recordCount = ReportEventDao.count()
    // 超出上限时删除最旧的一部分记录
    if (recordCount > totalLimitation) {
      // Trimming happens only above the limit, so with 501 records at 10 percent, integer division
      // removes 50 before the insert.
      ReportEventDao.deleteOldestEvents(recordCount * deprecatedPercentage / 100)
    }

    ReportEventDao.insert(event)
  }

  fun recordEvent(event: String) {
    try {
      // 加密
      val encryptStr = CryptoUtils.encrypt(event) ?: return
      val message = obtainMessage(PERSISTENCE, MsgObject(encryptStr))
      sHandler.sendMessage(message)
    } catch (e: Exception) {
      PorteLogUtils.reportWarning(Log.getStackTraceString(e))
    }
  }

  private fun obtainMessage(what: Int, obj: Any): Message {
    val message = Message.obtain()
    message.what = what
    message.obj = obj

    return message
  }

  class MsgObject(var detail: String)
}

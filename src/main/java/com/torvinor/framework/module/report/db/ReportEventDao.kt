/*
 * Keeps pending report events as strings in the report_module_record SQLite table behind one
 * process-wide handle. init has to run first, because until db is set every other call does
 * nothing: count returns 0 and queryCountEvents returns an empty list. The data methods are
 * synchronized on the object, so inserts, counts, reads and deletes never interleave. Each one
 * catches exceptions, prints them and sends the stack trace through reportException instead of
 * throwing. Each method checks the RuntimeDirector under its own fixed index before touching the
 * database.
 */
package com.torvinor.framework.module.report.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object ReportEventDao {

    @JvmField
    var db: SQLiteDatabase? = null
    // 热修复重定向器，非空且命中时方法调用被转发
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Not synchronized. A helper is built on every call, but the writable database is opened only
     * while db is still null, so later calls keep the first handle.
     */
    fun init(context: Context) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this,
                    arrayOf(context))
                return
            }
        }
        val dbHelper = ReportRecordDbHelper(context)
        if (db == null) {
            db = dbHelper.getWritableDatabase()
        }
    }

    @Synchronized
    fun insert(event: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this,
                    arrayOf(event))
                return
            }
        }
        try {
            val values = ContentValues()
            values.put("event", event)
            db?.insert("report_module_record", null, values)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
    }

    @Synchronized
    fun count(): Int {
        m__m?.let {
            if (it.isRedirect(2)) {
                val args = EmptyArgs.EMPTY
                return it.invocationDispatch(2, this, args) as Int
            }
        }
        try {
            // Reads every row and column only to take the cursor's row count; use closes the
            // cursor, and the return inside it exits count directly.
            db?.query("report_module_record", null, null, null, null, null, null)
                ?.use { cursor ->
                    return cursor.count
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
        return 0
    }

    @Synchronized
    fun queryCountEvents(count: Int): ArrayList<String> {
        m__m?.let {
            if (it.isRedirect(4)) {
                val args = arrayOf<Any>(count)
                return it.invocationDispatch(4, this,
                    args) as ArrayList<String>
            }
        }
        val events = ArrayList<String>()
        try {
            // The limit is passed as text. For example, count 50 on a 120-row table yields at most
            // 50 events. No ordering is given, so SQLite decides which rows come back.
            db?.query("report_module_record", null, null, null, null, null, null, "$count")
                ?.use { cursor ->
                    if (cursor.count != 0) {
                        val index = cursor.getColumnIndex("event")
                        while (cursor.moveToNext()) {
                            val value = cursor.getString(index)
                            events.add(value)
                        }
                        return events
                    }
                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
            // A new empty list is returned, so any events collected before the failure are
            // dropped.
            return ArrayList()
        }
        return events
    }

    @Synchronized
    fun deleteOldestEvents(count: Int) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this,
                    arrayOf(count))
                return
            }
        }
        try {
            // Deletes the rows whose _id is among the first count ids the unordered subquery
            // returns. For example, count 50 removes up to 50 rows, and count 0 removes none.
            val sql =
                "DELETE from report_module_record where _id IN (" +
                        "Select _id from report_module_record" +
                        " limit " + count + ")"
            db?.execSQL(sql)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            reportException(e.stackTraceToString())
        }
    }

    private fun reportException(exceptionMessage: String) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this,
                    arrayOf(exceptionMessage))
                return
            }
        }
        val errMap = HashMap<String, String>()
        // Every caught exception gets this same error_type whatever its cause; only message
        // carries the actual stack trace.
        errMap["error_type"] = "report sqlite database locked."
        errMap["message"] = exceptionMessage
        H5LogProxy.recordEvent(errMap)
    }

}

/*
 * Stores report events as strings, one per row in the event column of the porte_event_report
 * table, and lets callers insert, read, count and trim them. init must run first. Until then db is
 * null, so writes do nothing, reads return an empty list and count returns 0. Every method catches
 * database exceptions and logs them instead of throwing.
 */
package com.landaren.platform.account.sdk.report.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.landaren.platform.account.sdk.utils.PorteLogUtils

// 操作类
internal object ReportEventDao {
    /**
     * This is the single writable handle shared by all methods, and each init call replaces it.
     */
    private var db: SQLiteDatabase? = null

    fun init(context: Context) {
        db = ReportRecordDbHelper(context).writableDatabase
    }

    fun insert(event: String) {
        try {
            val values =
                ContentValues().apply {
                    put("event", event)
                }
            db?.insert("porte_event_report", null, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryCountEvents(count: Int): ArrayList<String> {
        return try {
            // The string sets the row cap, so 50 becomes LIMIT 50. A null db gives a null cursor,
            // which the null branch turns into an empty list. use closes the cursor.
            db?.query("porte_event_report", null, null, null, null, null, null, count.toString()).use { sum ->
                if (sum == null) {
                    ArrayList<String>()
                } else {
                    if (sum.count == 0) {
                        ArrayList<String>()
                    } else {
                        val columnIndex = sum.getColumnIndex("event")
                        val list = ArrayList<String>()
                        while (sum.moveToNext()) {
                            list.add(sum.getString(columnIndex))
                        }
                        list
                    }
                }
            }
        } catch (e: Exception) {
            PorteLogUtils.reportWarning("report query failed: ${e.message}")
            ArrayList()
        }
    }

    fun count(): Int {
        return try {
            // Counts by opening a cursor over every row. With a null db, the elvis operator yields
            // 0.
            val sum = db?.query("porte_event_report", null, null, null, null, null, null)?.use { result ->
                result.count
            } ?: 0
            sum
        } catch (e: Exception) {
            PorteLogUtils.reportWarning("report count failed: ${e.message}")
            0
        }
    }

    fun deleteOldestEvents(count: Int) {
        try {
            val sql =
                "DELETE from porte_event_report where _id IN (Select _id from porte_event_report limit $count)"
            db?.execSQL(sql)
        } catch (e: Exception) {
            PorteLogUtils.reportWarning("report delete failed: ${e.message}")
        }
    }

    fun cleanUp() {
        try {
            db?.delete("porte_event_report", null, null)
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.stackTraceToString())
        }
    }
}

/*
 * Stores trace event strings as rows of the report_module_record table, then counts, reads and
 * deletes them in batches. Every method goes through the shared db field, so init must run first.
 * Until then, insert and deleteOldestEvents do nothing, count returns 0 and queryCountEvents
 * returns an empty list. Each method catches and prints its own exceptions rather than throwing
 * them.
 */
package com.landaren.combo.tracer.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

internal object TraceEventDao {

    /**
     * Only the first init sets this; later init calls keep that handle.
     */
    private var db: SQLiteDatabase? = null
    @Synchronized
    fun init(context: Context) {
        val dbHelper = TraceRecordDbHelper(context)
        if (db == null) {
            db = dbHelper.writableDatabase
        }
    }

    fun insert(event: String) {
        try {
            val contentValues = ContentValues()
            contentValues.put("event", event)
            db?.insert("report_module_record", null, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun count(): Int {
        try {
            val cursor = db?.query(
                "report_module_record",
                null, null, null, null, null, null
            )
            // use closes the cursor, and the return inside it leaves count with the row total.
            cursor?.use { return it.count }
            return 0
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    fun deleteOldestEvents(count: Int) {
        try {
            // Removes at most count rows, namely those the LIMIT subquery picks; a count above the
            // row total removes every row.
            db?.execSQL("DELETE from report_module_record where _id IN (Select _id from report_module_record limit $count)")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun queryCountEvents(count: Int): java.util.ArrayList<String> {
        val moduleList = java.util.ArrayList<String>()
        try {
            val cursor = db?.query(
                "report_module_record",
                null, null, null, null, null, null,
                count.toString()
            ) ?: return moduleList
            cursor.use {
                if (it.count == 0) return moduleList
                val index = it.getColumnIndex("event")
                while (it.moveToNext()) {
                    moduleList.add(it.getString(index))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure partway through the read returns a fresh empty list, dropping any rows
            // already collected.
            return java.util.ArrayList()
        }
        return moduleList
    }

}

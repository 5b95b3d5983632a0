/*
 * Persists DBEvent records in one SQLite table and implements IStorage, encrypting content on save
 * and decrypting it on read. init must run first: it opens the writable database into db and
 * creates the table. Until then every db?. call is skipped, so saves do nothing, queries return
 * null and counts return 0. Public methods are @Synchronized on the instance, so inserts, deletes
 * and reads never interleave. Most methods catch their own failures and report them to Monitor or
 * logcat instead of rethrowing.
 */
package com.landaren.caldelio.monitor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.util.Log

import com.landaren.caldelio.crypto.CryptoUtils
import com.landaren.caldelio.monitor.monitor.Monitor

import java.util.concurrent.TimeUnit

internal class DBHelper(
    context: Context?,
    dbName: String?,
    private val tableName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, dbName, factory, version), IStorage {

    companion object {
        const val TAG = "DBHelper"
        const val DB_NAME = "mihoyo-shenhe"
        const val DB_VERSION = 1

        /**
         * Caps rows per query; queryDataReal clamps each request into 1..200.
         */
        const val MAX_QUERY_LIMIT = 200

        const val COL_ID = "id"
        const val COL_CONTENT = "content"
        const val COL_CREATETIME = "createTime"
        const val COL_PRIORITY = "priority"
        const val COL_ISSENSITIVE = "isSensitive"
    }

    private var db: SQLiteDatabase? = null

    /**
     * Schema setup is done in init instead, and its IF NOT EXISTS leaves an existing table
     * untouched.
     */
    override fun onCreate(db: SQLiteDatabase?) {}

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    /**
     * Returns up to queryCount of the newest events for one priority, or null when queryCount is
     * not positive or no row matches. Exceptions propagate to queryData.
     */
    private fun queryDataReal(queryCount: Int, priority: Priority): List<DBEvent>? {
        if (queryCount <= 0) {
            Log.w(TAG, "【queryDataDB】: queryCount: $queryCount, return null")
            return null
        }

        val columns = arrayOf(COL_ID, COL_CONTENT, COL_CREATETIME, COL_PRIORITY, COL_ISSENSITIVE)
        // The limit is appended to ORDER BY: a queryCount of 500 becomes limit 200, and 5 stays 5.
        // createTime is TEXT, so DESC sorts by string.
        val order = "$COL_CREATETIME DESC limit ${queryCount.coerceIn(1, MAX_QUERY_LIMIT)}"

        val cursor = db?.query(
            tableName,
            columns,
            "$COL_PRIORITY=?",
            arrayOf<String>(priority.value.toString()),
            null,
            null,
            order
        )

        SystemClock.elapsedRealtimeNanos()

        val result = ArrayList<DBEvent>()

        cursor?.run {
            while (moveToNext()) {
                val event = DBEvent()

                event.id =
                    cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.COL_ID))
                // The stored bytes become a String in the platform default charset before
                // decryption, and a null decrypt result becomes an empty string.
                event.content = CryptoUtils.decrypt(String(cursor.getBlob(
                    cursor.getColumnIndexOrThrow(DBHelper.COL_CONTENT)
                ))) ?: ""
                event.createTime =
                    cursor.getString(cursor.getColumnIndexOrThrow(DBHelper.COL_CREATETIME))
                event.priority =
                    cursor.getInt(cursor.getColumnIndexOrThrow(DBHelper.COL_PRIORITY))
                event.isSensitive =
                    cursor.getInt(cursor.getColumnIndexOrThrow(DBHelper.COL_ISSENSITIVE))

                result.add(event)
            }
            cursor.close()
        }
        // An empty list maps to null, so callers get the same value for "no rows" and for an
        // invalid count.
        return result.takeIf { it.isNotEmpty() }
    }

    @Synchronized
    override fun delData(datas: List<DBEvent>) {
        val keys = ArrayList<String>()
        for (data in datas) {
            keys.add(data.id)
        }
        for (key in keys) {
            db?.delete(tableName, "$COL_ID=?", arrayOf(key))
        }
    }

    @Synchronized
    fun expiredData(timeInterval: Pair<Long, TimeUnit>) {
        val currentTime = System.currentTimeMillis()
        // Converts the pair to milliseconds, so (7, DAYS) gives 604800000. Rows whose createTime
        // text sorts below now minus that value are removed.
        val expiredValue = timeInterval.second.toMillis(timeInterval.first)

        val del = db?.delete(
            tableName,
            "$COL_CREATETIME<?",
            arrayOf((currentTime - expiredValue).toString())
        )

        // del is null when init has not run and is reported as the text "null". expired_time is
        // sent in seconds.
        Monitor.instance.monitor(
            mapOf(
                "report_tag"   to "expired_strategy",
                "del_count"    to del.toString(),
                "expired_time" to (expiredValue / 1000).toString()
                )
        )
    }

    @Synchronized
    fun getCount(): Int {
        var count: Int? = 0
        try {
            val cursor = db?.rawQuery("select count(id) from $tableName", null)
            cursor?.let {
                it.moveToFirst()
            }
            // The single count column is read after moveToFirst, which places the cursor on the
            // result row.
            count = cursor?.getInt(0)
            cursor?.close()
        } catch (e: Exception) {
            Monitor.instance.monitor("db_get_count_exception", e)
        }

        return count ?: 0
    }

    @Synchronized
    fun hasData(): Boolean {
        return getCount() != 0
    }

    @Synchronized
    fun init() {
        try {
            db = writableDatabase
            val initDBSQL =
                """
            CREATE TABLE IF NOT EXISTS $tableName (
                $COL_ID TEXT PRIMARY KEY NOT NULL,
                $COL_CONTENT TEXT,
                $COL_CREATETIME TEXT,
                $COL_PRIORITY INTEGER,
                $COL_ISSENSITIVE INTEGER
            )
        """

            db?.execSQL(initDBSQL)
        } catch (e: Exception) {
            Monitor.instance.monitor("db_init_sql_exception", e)
        }
    }

    @Synchronized
    override fun queryData(queryCount: Int, priority: Priority): List<DBEvent>? {

        var result: List<DBEvent>? = null
        try {
            result = queryDataReal(queryCount, priority)
        } catch (exception: Throwable) {
            Monitor.instance.monitor("db_query_exception", exception)
        }

        return result
    }

    @Synchronized
    override fun saveData(event: DBEvent) {
        try {
            val map = ContentValues().apply {
                put(COL_ID, event.id)
                put(COL_CONTENT, CryptoUtils.encrypt(event.content))
                put(COL_CREATETIME, event.createTime)
                put(COL_PRIORITY, event.priority)
                put(COL_ISSENSITIVE, event.isSensitive)
            }
            db?.insert(tableName, null, map)
        } catch (e: Throwable) {
            Log.e(TAG, "saveData failed", e)
        }
    }

    @Synchronized
    fun getCount(priority: Priority): Int {
        var count: Int? = 0
        try {
            val cursor =
                db?.rawQuery("select count(id) from $tableName where priority = ${priority.value}", null)
            cursor?.let {
                it.moveToFirst()
            }
            count = cursor?.getInt(0)
            cursor?.close()
        } catch (e: Exception) {
            Monitor.instance.monitor("db_get_count_priority_exception", e)
        }

        return count ?: 0
    }

}

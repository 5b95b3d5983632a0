/*
 * Exposes a single SQLite table of text rows through the ContentProvider interface. Every
 * operation ignores the URI's path and works on caldelio_runtime_config, with selection and sort
 * passed straight to SQLite. onCreate must build the DatabaseHelper first; errors in any operation
 * are caught and turned into 0 or null rather than thrown.
 */
package com.landaren.caldelio.monitor

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri

class CaldelioProvider : ContentProvider() {

    companion object {
        const val DATABASE_VERSION = 1
        const val TABLE_NAME = "caldelio_runtime_config"
        const val COL_ID = "id"
        const val COL_CONTENT = "content"
    }

    /**
     * Null until onCreate runs; the safe calls then make delete, update and insert return 0 or
     * null.
     */
    private var dbHelper: DatabaseHelper? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return runCatching {
            val count = dbHelper?.writableDatabase?.delete(TABLE_NAME, selection, selectionArgs) ?: 0
            if (count > 0) count else 0
        }.getOrDefault(0)
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return runCatching {
            val count =
                dbHelper?.writableDatabase?.update(TABLE_NAME, values, selection, selectionArgs)
                    ?: 0
            if (count > 0) count else 0
        }.getOrDefault(0)
    }

    override fun onCreate(): Boolean {
        dbHelper = DatabaseHelper(context!!)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return runCatching {
            // A successful insert returns the given URI with the new row id appended, so id 5 adds
            // a /5 segment; a failed insert gives -1 and so null.
            val insertedId = dbHelper?.writableDatabase?.insert(TABLE_NAME, "", values) ?: 0L
            if (insertedId > 0) {
                ContentUris.appendId(uri.buildUpon(), insertedId).build()
            } else {
                null
            }
        }.getOrDefault(null)
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // If dbHelper is still null the !! throws, which runCatching turns into a null cursor.
        return runCatching {
            SQLiteQueryBuilder().apply {
                tables = TABLE_NAME
            }.query(
                dbHelper!!.readableDatabase,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
            )
        }.getOrDefault(null)

    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? = null

    class DatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "mihoyo-shenhe", null, DATABASE_VERSION) {
        override fun onCreate(database: SQLiteDatabase?) {
            runCatching {
                // Table layout: an autoincrement integer id plus one text column holding the
                // content.
                database?.execSQL("Create table $TABLE_NAME($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COL_CONTENT TEXT);")
            }
        }

        override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            runCatching {
                // Upgrading drops the table, so all stored rows are lost before it is recreated.
                database?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
                onCreate(database)
            }
        }
    }
}

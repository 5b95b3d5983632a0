package com.torvinor.framework.module.report.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Opens the report module's own table, report_module_record, which ReportEventDao reads and writes.
 */
class ReportRecordDbHelper(context: Context) : SQLiteOpenHelper(context, "REPORT_MODULE_RECORD.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE report_module_record (_id INTEGER PRIMARY KEY,event TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

/*
 * Opens the report-event database, creating one table of integer ids and text events on first use;
 * upgrades leave it unchanged and failed downgrades are only printed.
 */
package com.landaren.platform.account.sdk.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReportRecordDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PORTE_EVENT_REPORT.db";

    public static final int DATABASE_VERSION = 1;

    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE porte_event_report (_id INTEGER PRIMARY KEY,event TEXT)";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS porte_event_report";

    public ReportRecordDbHelper(Context context) {
        // Version 1 is compared with the version stored on disk to choose whether onCreate,
        // onUpgrade or onDowngrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The default downgrade throws, so catching it keeps opening the database from
            // failing.
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

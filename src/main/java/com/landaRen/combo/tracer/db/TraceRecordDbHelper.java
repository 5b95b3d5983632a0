/*
 * SQLiteOpenHelper for the COMBO_TRACE.db file at schema version 1, holding one table of text
 * trace events whose names come from TraceEntry. When the file does not exist yet, the framework
 * calls onCreate on first open, which runs SQL_CREATE_ENTRIES. An upgrade keeps existing rows as
 * they are, and a downgrade falls through to the framework default. Each of the three callbacks
 * can be redirected through the static m__m hook by index 0, 1 or 2.
 */
package com.landaren.combo.tracer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TraceRecordDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "COMBO_TRACE.db";
    public static RuntimeDirector m__m;

    public TraceRecordDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{db});
            return;
        }
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{db, oldVersion, newVersion});
            return;
        }
        // upgrades leave the existing table untouched
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        RuntimeDirector m__m = TraceRecordDbHelper.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{db, oldVersion, newVersion});
            return;
        }
        // The default SQLiteOpenHelper downgrade throws, so opening a file stamped with a higher
        // version fails unless this call is redirected.
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Expands to CREATE TABLE report_module_record (_id INTEGER PRIMARY KEY,event TEXT). The
     * integer primary key aliases SQLite's rowid, so an insert that leaves out _id gets a key
     * assigned automatically.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TraceEntry.TABLE_NAME + " (" +
                    TraceEntry._ID + " INTEGER PRIMARY KEY," +
                    TraceEntry.COLUMN_NAME_EVENT + " TEXT)";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TraceEntry.TABLE_NAME;
}

/*
 * The file name reads env when the helper is constructed, so setEnv affects only helpers created
 * afterwards. Without a setEnv call the file is porte_account_PRODUCT.db.
 */
package com.landaren.platform.account.sdk.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.landaren.platform.account.sdk.PorteEnv

/**
 * The saved-account table AccountDao reads and writes; one database file per env (setEnv runs
 * before AccountDao.init).
 */
internal class AccountDbHelper(context: Context) :
    SQLiteOpenHelper(context, "porte_account_$env.db", null, DATABASE_VERSION) {

    companion object {
        private const val DATABASE_VERSION = 1
        private var env: PorteEnv = PorteEnv.PRODUCT

        fun setEnv(env: PorteEnv) {
            this.env = env
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        // One row per mid, the primary key; every other column is stored as TEXT.
        db.execSQL("CREATE TABLE porte_account_table (mid TEXT PRIMARY KEY,aid TEXT,type TEXT,timestamp TEXT,data TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

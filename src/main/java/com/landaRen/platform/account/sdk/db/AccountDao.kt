/*
 * Stores saved login accounts in the SQLite table porte_account_table, one row per account keyed
 * by a mid built from the primary id and login type, with only the account data encrypted through
 * CryptoUtils. init must run first to open the writable database; until then db is null and every
 * method silently does nothing and returns its empty default ("", an empty list, 0 or false).
 * Methods that decrypt delete any row whose decryption throws, so such rows vanish on first read.
 * Failures are logged and reported through PorteH5logUtils.alarm instead of being thrown to
 * callers.
 */
package com.landaren.platform.account.sdk.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.utils.CryptoUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils

import kotlin.stackTraceToString as stackTraceString

internal object AccountDao {

    /**
     * These codes tell alarm reports which kind of operation failed: save, query or delete.
     */
    private const val ERR_CODE_SAVE = -2
    private const val ERR_CODE_QUERY = -3
    private const val ERR_CODE_DELETE = -4
    /**
     * Null until init runs; each access goes through ?., so calls made before init are no-ops.
     */
    private var db: SQLiteDatabase? = null

    /**
     * Must be called before any other method, since it is the only place db is assigned.
     */
    fun init(context: Context) {
        db = AccountDbHelper(context).writableDatabase
    }

    /**
     * Inserts the account or overwrites an existing row with a conflicting key, because
     * SQLiteDatabase.replace performs INSERT OR REPLACE. aid and type are stored in plain text so
     * queryByAid and getLatest can filter on them; only data is encrypted.
     */
    fun replace(
        primaryId: String,
        aid: String,
        loginType: Int,
        timestamp: String,
        data: String
    ) {
        try {
            val values = ContentValues()
            // The key comes from generateKey, so the same primaryId under TAP_LOGIN and under
            // another login type yields two separate rows.
            values.put("mid", generateKey(primaryId, loginType))
            values.put("aid", aid)
            values.put("type", loginType.toString())
            values.put("timestamp", timestamp)
            val encryptData = CryptoUtils.encrypt(data)
            // A null result means encryption failed; nothing is written, so any previous row for
            // this key stays unchanged.
            if (encryptData == null) {
                PorteH5logUtils.alarm(
                    "db",
                    "save",
                    ERR_CODE_SAVE,
                    "account data encrypt failed!"
                )
                return
            }

            values.put("data", encryptData)
            db?.replace("porte_account_table", null, values)
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "save", ERR_CODE_SAVE, e.stackTraceString())
        }
    }

    /**
     * Returns decrypted data strings ordered by timestamp ascending, oldest first; rows whose
     * decryption throws are left out of the result.
     */
    fun getAll(): List<String> {
        val resultList = mutableListOf<String>()
        val idList = mutableListOf<String>()
        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "timestamp",
                    "data"
                ),
                null,
                null,
                null,
                null,
                "timestamp"
            )?.let {
                while (it.moveToNext()) {
                    var json: String?

                    val encryptData = it.getString(
                        it.getColumnIndexOrThrow("data")
                    )
                    try {
                        json = CryptoUtils.decrypt(encryptData)
                    } catch (e: Exception) {
                        // Keys of failing rows are collected and deleted only after the loop, so
                        // the table is not modified while the cursor is still being read.
                        val primaryKey = it.getString(
                            it.getColumnIndexOrThrow("mid")
                        )
                        idList.add(primaryKey)
                        PorteH5logUtils.alarm(
                            "db",
                            "query",
                            ERR_CODE_QUERY,
                            e.stackTraceString()
                        )
                        json = null
                    }

                    // A null returned by decrypt without an exception is also skipped, but that
                    // row stays in the table.
                    if (json != null) {
                        resultList.add(json)
                    }
                }
                it.close()
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }
        // 删除无法解密的记录
        idList.forEach {
            delete(it)
        }

        return resultList
    }

    // includeTapTap为false时排除TapTap账号
    fun getLatest(includeTapTap: Boolean = true): String {
        // Starts as "", so an empty table or a missing db yields "". Example: rows with timestamps
        // 100 and 200 sort ascending, moveToLast lands on 200, and that row's data is returned.
        var data: String? = ""

        try {
            // The filter compares type against TAP_LOGIN's code as a string, matching how replace
            // stores type through toString().
            val selection = if (includeTapTap) null else "type<>?"
            val args = if (includeTapTap) null else arrayOf(LoginType.TAP_LOGIN.type.toString())

            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "timestamp",
                    "data"
                ),
                selection,
                args,
                null,
                null,
                "timestamp"
            )?.also {
                if (it.moveToLast()) {
                    val encryptData =
                        it.getString(it.getColumnIndexOrThrow("data"))
                    try {
                        // If the newest row fails to decrypt, it is deleted and "" is returned;
                        // the method does not fall back to the next newest row.
                        data = CryptoUtils.decrypt(encryptData)
                    } catch (e: Exception) {
                        val primaryKey =
                            it.getString(
                                it.getColumnIndexOrThrow("mid")
                            )
                        delete(primaryKey)
                        PorteH5logUtils.alarm(
                            "db",
                            "query",
                            ERR_CODE_QUERY,
                            e.stackTraceString()
                        )
                    }
                }
                it.close()
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }
        return data ?: ""
    }

    /**
     * Finds an account by aid, excluding TAP_LOGIN rows; with no orderBy, SQLite decides which row
     * comes first when several non-TAP rows share the aid.
     */
    fun queryByAid(aid: String): String {
        var data: String? = ""
        var result: String? = ""
        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "aid",
                    "type",
                    "mid",
                    "data"
                ),
                "aid=? and type<>?",
                arrayOf(aid, LoginType.TAP_LOGIN.type.toString()),
                null,
                null,
                null
            )?.let {
                if (it.moveToFirst()) {
                    val encryptData =
                        it.getString(it.getColumnIndexOrThrow("data"))
                    try {
                        // As in the other lookups, a row that fails to decrypt is deleted and ""
                        // is returned.
                        data = CryptoUtils.decrypt(encryptData)
                    } catch (e: Exception) {
                        val primaryKey =
                            it.getString(
                                it.getColumnIndexOrThrow("mid")
                            )
                        delete(primaryKey)
                        PorteH5logUtils.alarm(
                            "db",
                            "query",
                            ERR_CODE_QUERY,
                            e.stackTraceString()
                        )
                    }
                }
                it.close()
                // result is set only when a cursor was returned. Otherwise the initial "" is returned.
                result = data
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }
        return result ?: ""
    }

    /**
     * Looks up one account by its composed key, so loginType must match the one given to replace.
     * Example: query("123", LoginType.TAP_LOGIN.type) searches for mid "tap_123" and never finds a
     * row stored under "123".
     */
    fun query(primaryId: String, loginType: Int): String {
        var data: String? = ""

        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "data"
                ),
                "mid=?",
                arrayOf(generateKey(primaryId, loginType)),
                null,
                null,
                null
            )?.also {
                if (it.moveToFirst()) {
                    val encryptData =
                        it.getString(it.getColumnIndexOrThrow("data"))
                    try {
                        data = CryptoUtils.decrypt(encryptData)
                    } catch (e: Exception) {
                        val primaryKey =
                            it.getString(
                                it.getColumnIndexOrThrow("mid")
                            )
                        delete(primaryKey)
                        PorteH5logUtils.alarm(
                            "db",
                            "query",
                            ERR_CODE_QUERY,
                            e.stackTraceString()
                        )
                    }
                }
                it.close()
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }
        return data ?: ""
    }

    /**
     * 删除最早添加的一条数据
     */
    fun deleteOldestOne() {
        // Ascending timestamp order puts the oldest row first; only that single row is removed,
        // and an empty table is left unchanged.
        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "timestamp",
                    "data"
                ),
                null,
                null,
                null,
                null,
                "timestamp"
            )?.also {
                if (it.moveToFirst()) {
                    val primaryKey =
                        it.getString(it.getColumnIndexOrThrow("mid"))
                    // The cursor is closed before the delete, since only the key is needed from
                    // it.
                    it.close()
                    db?.delete(
                        "porte_account_table",
                        "mid=?",
                        arrayOf(primaryKey)
                    )
                }
            }

        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "delete", ERR_CODE_DELETE, e.stackTraceString())
        }
    }

    /**
     * Removes every row regardless of login type.
     */
    fun cleanUp() {
        try {
            db?.delete(
                "porte_account_table",
                null,
                null
            )

        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "delete", ERR_CODE_DELETE, e.stackTraceString())
        }
    }

    /**
     * Counts rows by stepping through a full query cursor, so the cost grows with the number of
     * stored accounts.
     */
    fun currentNumbers(): Int {
        var count = 0
        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "data"
                ),
                null,
                null,
                null,
                null,
                null
            )?.also {
                while (it.moveToNext()) {
                    count++
                }
                it.close()
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }

        return count
    }

    /**
     * Only checks that a row with the composed key exists and never decrypts data, so a row that
     * would fail decryption still counts as existing.
     */
    fun accountExist(primaryId: String, loginType: Int): Boolean {
        try {
            db?.query(
                "porte_account_table",
                arrayOf(
                    "mid",
                    "data"
                ),
                "mid=?",
                arrayOf(generateKey(primaryId, loginType)),
                null,
                null,
                null
            )?.also {
                if (it.moveToFirst()) {
                    it.close()
                    return true
                }
                it.close()
            }
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "query", ERR_CODE_QUERY, e.stackTraceString())
        }
        return false
    }

    /**
     * Public entry that composes the key the same way replace does; the private overload takes an
     * already composed mid.
     */
    fun delete(primaryId: String, loginType: Int) {
        delete(generateKey(primaryId, loginType))
    }

    private fun delete(primaryKey: String) {
        try {
            db?.delete(
                "porte_account_table",
                "mid=?",
                arrayOf(primaryKey)
            )
        } catch (e: Exception) {
            PorteLogUtils.e(e.stackTraceString())
            PorteH5logUtils.alarm("db", "delete", ERR_CODE_DELETE, e.stackTraceString())
        }
    }

    // TapTap账号的主键加前缀以区分
    private fun generateKey(primaryId: String, loginType: Int): String {
        // Example: primaryId "123" becomes "tap_123" for TAP_LOGIN and stays "123" for any other
        // login type.
        return if (loginType == LoginType.TAP_LOGIN.type) {
            "tap_$primaryId"
        } else {
            primaryId
        }
    }
}

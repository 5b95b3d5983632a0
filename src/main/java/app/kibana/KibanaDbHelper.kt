/*
 * Keeps pending log records as text rows in one SQLite table and hands them out in small batches:
 * saveEntry appends a row, loadEntries reads the newest rows up to a clamped count, and
 * deleteEntries removes them by id once sent. openDatabase must run first, because every operation
 * goes through the nullable database field and quietly does nothing, with count reading 0, while
 * it is unset. Public operations lock on the helper itself, so each insert, read and delete runs
 * as a whole across threads.
 */
package app.kibana

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.kibana.KibanaReporter.KibanaEntity

class KibanaDbHelper(
    context: Context?,
    dbName: String?,
    private val tableName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
    private val batchCountLimit: Int = defaultBatchLimit
) : SQLiteOpenHelper(context, dbName, factory, version) {
    var database: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase?) {
        // The id column is INTEGER PRIMARY KEY, so SQLite assigns it when saveEntry inserts only
        // the data column.
        db?.execSQL("CREATE TABLE $tableName ($idColumn INTEGER PRIMARY KEY, $dataColumn TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) = Unit

    fun deleteEntries(datas: List<KibanaEntity>) {
        synchronized(this) {
            val deleteIds = datas.mapTo(mutableListOf()) { entity ->
                entity.rowId.toString()
            }
            // Each id is deleted in its own statement; an empty list deletes nothing.
            deleteIds.forEach { id ->
                Logger.debug(
                    "删除的 rows：${
                        database?.delete(tableName, "$idColumn=?", arrayOf(id))
                    }"
                )
            }
        }
    }

    /**
     * Calls count, which locks the same monitor again; that works because JVM monitors are
     * reentrant.
     */
    fun hasEntries(): Boolean = synchronized(this) { count != 0 }

    fun openDatabase() {
        database = super.getWritableDatabase()
    }

    fun loadEntries(): MutableList<KibanaEntity> = synchronized(this) {
        val columns = arrayOf(idColumn, dataColumn)
        // Newest rows first, batch size clamped to 1..20
        val limitClause = "$idColumn DESC limit ${batchCountLimit.coerceIn(1, 20)}"
        val entities = mutableListOf<KibanaEntity>()
        var cursor: Cursor? = null
        try {
            cursor = database?.query(tableName, columns, null, null, null, null, limitClause)
            cursor?.apply {
                while (moveToNext()) {
                    val entity = KibanaEntity()
                    entity.rowId = getInt(getColumnIndexOrThrow(idColumn))
                    entity.data = getString(getColumnIndexOrThrow(dataColumn))
                    entities.add(entity)
                }
            }
        } finally {
            cursor?.close()
        }
        entities
    }


    fun saveEntry(kibanaEntity: KibanaEntity) = synchronized(this) {
        val values = ContentValues()
        values.put(dataColumn, kibanaEntity.data)
        Logger.debug(
            "保存 row：${
                database?.insert(
                    tableName, null,
                    values
                )
            }"
        )
    }

    val count: Int
        get() = synchronized(this) {
            var count = 0
            var cursor: Cursor? = null
            try {
                cursor = database?.rawQuery("select count($idColumn) from $tableName", null)
                cursor?.moveToFirst()
                // A null cursor or an empty result leaves count at 0.
                count = cursor?.getInt(0) ?: 0
            } finally {
                cursor?.close()
            }
            count
        }

    companion object {
        const val dataColumn = "data"
        const val idColumn = "id"
        const val defaultBatchLimit = 20
    }
}

/*
 * Wraps a greenDAO table of track points. init opens a writable database and session and must run
 * first, because until then every call does nothing and reads return an empty list or zero. Each
 * operation catches exceptions and logs them, returning an empty list or 0 rather than throwing.
 */
package app.track

import android.content.Context
import android.util.Log
import com.landaren.sora.tracker.greendao.DaoMaster
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfoDao

class TrackPointDbManager {

    val dbName = "mihoyo_track"
    private var dao: DbTrackPointInfoDao? = null

    fun init(
        context: Context,
        otherDataBaseName: String? = null
    ) {
        // A null otherDataBaseName falls back to dbName.
        val helper = DaoMaster.DevOpenHelper(context, otherDataBaseName ?: dbName)
        val db = helper.writableDb
        dao = DaoMaster(db).newSession().dbTrackPointInfoDao
    }

    fun insert(pointInfo: DbTrackPointInfo) {
        try {
            dao?.save(pointInfo)
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal insert:", e)
        }
    }

    /**
     * Returns at most emmitQueueSize rows, or an empty list on failure.
     */
    fun queryTrackPoints(emmitQueueSize: Int): List<DbTrackPointInfo> {
        return try {
            dao?.queryBuilder()?.limit(emmitQueueSize)?.list() ?: emptyList()
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal query:", e)
            emptyList()
        }
    }

    fun deleteById(id: Long?) {
        try {
            dao?.deleteByKey(id)
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal delete:$e")
        }
    }

    fun countTrackPoints(): Long {
        return try {
            dao?.queryBuilder()?.count() ?: 0L
        } catch (e: Exception) {
            Log.e("TrackPointDbManager", "fatal queryTotal:", e)
            0L
        }
    }
}

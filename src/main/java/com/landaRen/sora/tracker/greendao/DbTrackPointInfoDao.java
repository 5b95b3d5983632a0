/*
 * Maps DbTrackPointInfo entities to the DB_TRACK_POINT_INFO SQLite table for greenDAO, with an
 * auto-increment long key and one TEXT column. The TrackPointInfo value is stored as a string made
 * by TrackPointInfo.PointConverter and turned back into an object when rows are read. greenDAO's
 * AbstractDao drives these methods: the bindValues overloads fill insert and update statements,
 * readKey and readEntity rebuild keys and entities from cursors, and updateKeyAfterInsert copies
 * the generated row id back into the entity.
 */
package com.landaren.sora.tracker.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.sora.tracker.entities.TrackPointInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbTrackPointInfoDao extends AbstractDao<DbTrackPointInfo, Long> {

    public static final String TABLENAME = "DB_TRACK_POINT_INFO";

    /**
     * Properties of entity DbTrackPointInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 match the cursor offsets used in readEntity and are one less than
         * the statement bind indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackPointInfo = new Property(1, String.class, "trackPointInfo", false, "TRACK_POINT_INFO");
    }

    /**
     * One converter instance serves every read and write through this DAO.
     */
    private final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    public DbTrackPointInfoDao(DaoConfig config) {
        super(config);
    }

    public DbTrackPointInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true turns creation into a no-op when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_TRACK_POINT_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACK_POINT_INFO\" TEXT);"); // 1: trackPointInfo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_TRACK_POINT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DbTrackPointInfo entity) {
        // Clearing first stops values bound for an earlier entity from carrying over, because null
        // fields below are skipped rather than bound.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite's AUTOINCREMENT assigns
        // the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        TrackPointInfo trackPointInfo = entity.getTrackPointInfo();
        if (trackPointInfo != null) {
            stmt.bindString(2, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DbTrackPointInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        TrackPointInfo trackPointInfo = entity.getTrackPointInfo();
        if (trackPointInfo != null) {
            stmt.bindString(2, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbTrackPointInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; for example, offset 3 reads the
        // id from column 3 and the point string from column 4. A NULL point column gives a null
        // TrackPointInfo without calling the converter.
        DbTrackPointInfo entity = new DbTrackPointInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 1)) // trackPointInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbTrackPointInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackPointInfo(cursor.isNull(offset + 1) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    public final Long updateKeyAfterInsert(DbTrackPointInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbTrackPointInfo entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbTrackPointInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}

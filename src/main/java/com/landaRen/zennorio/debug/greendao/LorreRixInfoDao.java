/*
 * Translates between LorreRixInfo objects and DEBUG_TRACK_INFO rows for greenDAO's AbstractDao.
 * The base class calls bindValues to fill insert and update statements, readKey and readEntity to
 * build objects from query cursors, and updateKeyAfterInsert once SQLite assigns a row id. Three
 * column positions must agree across the code: the Properties ordinals 0 to 2, the column order in
 * createTable, the 1-based bind indexes 1 to 3, and the cursor offsets offset+0 to offset+2.
 * trackPointInfo passes through the per-DAO converter in both directions. Every non-constructor
 * method first defers to the static m__m director when it redirects that method.
 */
package com.landaren.zennorio.debug.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sora.tracker.entities.TrackPointInfo;

import app.debug.track.LorreRixInfo;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps LorreRixInfo to DEBUG_TRACK_INFO, keyed by the Long _id. trackPointInfo is stored as text
 * through PointConverter.
 */
public class LorreRixInfoDao extends AbstractDao<LorreRixInfo, Long> {

    /**
     * Static across all DAO instances; every method checks it with this class's string and its own
     * index from 0 to 10.
     */
    public static RuntimeDirector m__m;
  public static final String TABLENAME = "DEBUG_TRACK_INFO";


    /**
     * Used by both bind methods through convertToDatabaseValue and by both readEntity methods
     * through convertToEntityProperty, so the two directions must stay inverse.
     */
    public final TrackPointInfo.PointConverter trackPointInfoConverter = new TrackPointInfo.PointConverter();

    /**
     * The first argument of each Property is its ordinal and must equal the column's position. Id
     * is the only one flagged as the primary key.
     */
    public static class Properties {
    public final static Property Id = new Property(0, Long.class, "id", true,
        "_id");
    public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
    /**
     * Declared as String because the stored column is TEXT, even though the entity field is a
     * TrackPointInfo.
     */
    public final static Property TrackPointInfo = new Property(2, String.class,
        "trackPointInfo", false,
      "TRACK_POINT_INFO");
  }


  public LorreRixInfoDao(DaoConfig config) {
    super(config);
  }

  public LorreRixInfoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /**
   * Creates the underlying database table.
   */
  public static void createTable(Database db, boolean ifNotExists) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 0)) {
          runtimeDirector_.invocationDispatch("-7e9bbea9", 0, null, new Object[]{db, ifNotExists});
          return;
      }
    // With the prefix, rerunning on an existing table does nothing instead of failing.
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // AUTOINCREMENT makes SQLite assign ids when _id is bound as NULL and never reuse ids of
    // deleted rows.
    db.execSQL("CREATE TABLE " + constraint + "\"DEBUG_TRACK_INFO\" (" +
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"TIME\" INTEGER," + // 1: time
        "\"TRACK_POINT_INFO\" TEXT);"); // 2: trackPointInfo
  }

  /**
   * Drops the underlying database table.
   */
  public static void dropTable(Database db, boolean ifExists) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 1)) {
          runtimeDirector_.invocationDispatch("-7e9bbea9", 1, null, new Object[]{db, ifExists});
          return;
      }
    // The bare form fails if the table is absent.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEBUG_TRACK_INFO\"";
    db.execSQL(sql);
  }

  @Override
  public final void bindValues(DatabaseStatement stmt, LorreRixInfo entity) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 2)) {
          runtimeDirector_.invocationDispatch("-7e9bbea9", 2, this, new Object[]{stmt, entity});
          return;
      }
    // greenDAO reuses statements, so this clear stops a previous entity's values from persisting
    // in slots whose fields are null now. An unbound slot is written as NULL.
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      // Leaving _id unbound when id is null lets SQLite generate the key on insert.
      stmt.bindLong(1, id);
    }

    Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        TrackPointInfo trackPointInfo = entity.getTrackPointInfo();
        if (trackPointInfo != null) {
            // The converter's string output is stored in TRACK_POINT_INFO; a null object skips the
            // converter and leaves NULL.
            stmt.bindString(3, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

  /**
   * Same binding as the DatabaseStatement overload, for the platform statement type; the two must
   * change together.
   */
  @Override
  public final void bindValues(SQLiteStatement stmt, LorreRixInfo entity) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 3)) {
          runtimeDirector_.invocationDispatch("-7e9bbea9", 3, this, new Object[]{stmt, entity});
          return;
      }
    stmt.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }

    Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        TrackPointInfo trackPointInfo = entity.getTrackPointInfo();
        if (trackPointInfo != null) {
            stmt.bindString(3, trackPointInfoConverter.convertToDatabaseValue(trackPointInfo));
        }
    }

  @Override
  public Long readKey(Cursor cursor, int offset) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 4)) {
          return (Long) runtimeDirector_.invocationDispatch("-7e9bbea9", 4, this, new Object[]{cursor, offset});
      }
    // offset is the column where this entity starts in the cursor. For example, with offset 3, _id
    // is read from column 3.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

    /**
     * @inheritdoc
     */
    @Override
    public LorreRixInfo readEntity(Cursor cursor, int offset) {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 5)) {
            return (LorreRixInfo) runtimeDirector_.invocationDispatch("-7e9bbea9", 5, this, new Object[]{cursor, offset});
        }
        // Arguments follow the column order id, time, trackPointInfo. A NULL column yields a null
        // field, and the converter is never called with null.
        LorreRixInfo entity = new LorreRixInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
                cursor.isNull(offset + 2) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)) // trackPointInfo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LorreRixInfo entity, int offset) {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 6)) {
            runtimeDirector_.invocationDispatch("-7e9bbea9", 6, this, new Object[]{cursor, entity, offset});
            return;
        }
        // Overwrites all three fields of an existing object, including setting them to null where
        // the row has NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTrackPointInfo(cursor.isNull(offset + 2) ? null : trackPointInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }


  @Override
  public final Long updateKeyAfterInsert(LorreRixInfo entity, long rowId) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 7)) {
          return (Long) runtimeDirector_.invocationDispatch("-7e9bbea9", 7, this, new Object[]{entity, rowId});
      }
    // Because _id is INTEGER PRIMARY KEY, the row id is the key. For example, an insert that
    // returns 42 sets the entity's id to 42 and returns 42.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public Long getKey(
      LorreRixInfo entity) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 8)) {
          return (Long) runtimeDirector_.invocationDispatch("-7e9bbea9", 8, this, new Object[]{entity});
      }
    // A null entity yields a null key instead of an exception.
    if (entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  @Override
  public boolean hasKey(LorreRixInfo entity) {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 9)) {
          return (Boolean) runtimeDirector_.invocationDispatch("-7e9bbea9", 9, this, new Object[]{entity});
      }
    // An entity whose id is null is treated as having no key.
    return entity.getId() != null;
  }

  @Override
  public final boolean isEntityUpdateable() {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-7e9bbea9", 10)) {
          return (Boolean) runtimeDirector_.invocationDispatch("-7e9bbea9", 10, this, EmptyArgs.EMPTY);
      }
    // The constant true lets the base class write keys and fields back into entity objects passed
    // to it.
    return true;
  }

}

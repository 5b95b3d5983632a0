/*
 * Maps WolfHttpLogInfo objects to rows of the WOLF_HTTP_LOG_INFO SQLite table through greenDAO's
 * AbstractDao, whose generic insert, load and update code calls these overrides. createTable and
 * dropTable run the table's DDL. bindValues copies the four fields into an insert or update
 * statement, and readKey and readEntity read the same columns back from a cursor. Every method
 * shares one column order: Properties ordinals 0 to 3, bind positions 1 to 4 and cursor offsets
 * offset + 0 to offset + 3 must all agree.
 */
package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WOLF_HTTP_LOG_INFO".
 */
public class WolfHttpLogInfoDao extends AbstractDao<WolfHttpLogInfo, Long> {

    public static final String TABLENAME = "WOLF_HTTP_LOG_INFO";

    /**
     * Properties of entity WolfHttpLogInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key mapped to the _id column; because its type is Long, a new, unsaved entity
         * can carry a null id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
    }

    public WolfHttpLogInfoDao(DaoConfig config) {
        super(config);
    }

    public WolfHttpLogInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the DDL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // a database that already has the table is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite hand out a new rowid, never reused from deleted rows,
        // whenever the id is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_HTTP_LOG_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"+ // 0: id
                "\"TIME\" INTEGER,"+ // 1: time
                "\"PAGE_NAME\" TEXT,"+ // 2: pageName
                "\"PATH\" TEXT);"); // 3: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_HTTP_LOG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WolfHttpLogInfo entity) {
        // The statement is reused across entities, so its bindings are cleared first. A null field
        // then stays unbound and is written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(3, pageName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WolfHttpLogInfo entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; both must
        // keep the same positions.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(2, time);
        }

        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(3, pageName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset lets the row start partway along a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WolfHttpLogInfo readEntity(Cursor cursor, int offset) {
        WolfHttpLogInfo entity = new WolfHttpLogInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfHttpLogInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(WolfHttpLogInfo entity, long rowId) {
        // Writes the new rowid into the entity. For example, the first insert into an empty table
        // with a null id gives rowId 1, after which hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WolfHttpLogInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WolfHttpLogInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps WolfExceptionInfo objects to rows of the WOLF_EXCEPTION_INFO table through the hooks that
 * greenDAO's AbstractDao calls for inserts, loads and updates. Properties gives each field's
 * ordinal and column name. createTable, bindValues and readEntity must all keep that order, from
 * id at 0 through threadName at 6. Statement parameters count from 1 while cursor columns count
 * from offset, so field n binds to parameter n+1 and reads from offset+n. A null field binds
 * nothing and reads back as null. SQLite supplies the id on insert, and the DAO writes it back
 * into the entity.
 */
package com.landaren.wolf.base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.landaren.wolf.base.entities.WolfExceptionInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WOLF_EXCEPTION_INFO".
 */
public class WolfExceptionInfoDao extends AbstractDao<WolfExceptionInfo, Long> {

    /**
     * createTable and dropTable spell this name out in quotes instead of using the constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "WOLF_EXCEPTION_INFO";

    /**
     * Properties of entity WolfExceptionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, Long.class, "time", false, "TIME");
        public final static Property PageName = new Property(2, String.class, "pageName", false, "PAGE_NAME");
        public final static Property ExceptionName = new Property(3, String.class, "exceptionName", false, "EXCEPTION_NAME");
        public final static Property SimpleMessage = new Property(4, String.class, "simpleMessage", false, "SIMPLE_MESSAGE");
        public final static Property CrashTraceStr = new Property(5, String.class, "crashTraceStr", false, "CRASH_TRACE_STR");
        public final static Property ThreadName = new Property(6, String.class, "threadName", false, "THREAD_NAME");
    }

    public WolfExceptionInfoDao(DaoConfig config) {
        super(config);
    }

    public WolfExceptionInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids and does not reuse the
        // id of a deleted row; every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WOLF_EXCEPTION_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"+ // 0: id
                "\"TIME\" INTEGER,"+ // 1: time
                "\"PAGE_NAME\" TEXT,"+ // 2: pageName
                "\"EXCEPTION_NAME\" TEXT,"+ // 3: exceptionName
                "\"SIMPLE_MESSAGE\" TEXT,"+ // 4: simpleMessage
                "\"CRASH_TRACE_STR\" TEXT,"+ // 5: crashTraceStr
                "\"THREAD_NAME\" TEXT);"); // 6: threadName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WOLF_EXCEPTION_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WolfExceptionInfo entity) {
        // greenDAO reuses compiled statements, and a null field skips its bind, so without
        // clearing first the field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns the next id on
        // insert.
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

        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) {
            stmt.bindString(4, exceptionName);
        }

        String simpleMessage = entity.getSimpleMessage();
        if (simpleMessage != null) {
            stmt.bindString(5, simpleMessage);
        }

        String crashTraceStr = entity.getCrashTraceStr();
        if (crashTraceStr != null) {
            stmt.bindString(6, crashTraceStr);
        }

        String threadName = entity.getThreadName();
        if (threadName != null) {
            stmt.bindString(7, threadName);
        }
    }

    /**
     * Same bindings for the platform statement type; a column change must be made in both bodies
     * in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WolfExceptionInfo entity) {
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

        String exceptionName = entity.getExceptionName();
        if (exceptionName != null) {
            stmt.bindString(4, exceptionName);
        }

        String simpleMessage = entity.getSimpleMessage();
        if (simpleMessage != null) {
            stmt.bindString(5, simpleMessage);
        }

        String crashTraceStr = entity.getCrashTraceStr();
        if (crashTraceStr != null) {
            stmt.bindString(6, crashTraceStr);
        }

        String threadName = entity.getThreadName();
        if (threadName != null) {
            stmt.bindString(7, threadName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset itself, and a NULL column reads
        // as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WolfExceptionInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, in Properties order; with
        // offset 0, threadName is column 6.
        WolfExceptionInfo entity = new WolfExceptionInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // exceptionName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // simpleMessage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // crashTraceStr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // threadName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WolfExceptionInfo entity, int offset) {
        // Overwrites every field of the existing entity, setting a field to null where its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExceptionName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSimpleMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCrashTraceStr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThreadName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(WolfExceptionInfo entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so getKey then finds the row for a
        // later update or delete of the same object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WolfExceptionInfo entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WolfExceptionInfo entity) {
        // A non-null id counts as stored, including an id that a caller set by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update these entities by key.
        return true;
    }

}

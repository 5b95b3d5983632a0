/*
 * Sets up the greenDAO layer for a single table. The constructors register LorreRixInfoDao under
 * SCHEMA_VERSION, and newSession hands the resulting config map to a DaoSession. createAllTables
 * and dropAllTables delegate to LorreRixInfoDao's static table methods. OpenHelper creates the
 * table when a database file is first opened, while DevOpenHelper drops and recreates it on every
 * version change, so stored rows are lost. Every non-constructor method first checks the static
 * m__m director; if the director redirects that method, the call goes to invocationDispatch and
 * the body is skipped.
 */
package com.landaren.zennorio.debug.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Static and shared by all instances; while it is null, every method runs its own body.
     */
    public static RuntimeDirector m__m;
  /**
   * The open helpers hand this to SQLiteOpenHelper, which compares it with the version stored in
   * the file to choose between onCreate and onUpgrade.
   */
  public static final int SCHEMA_VERSION = 1000;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        RuntimeDirector runtimeDirector_ = m__m;
        // All methods here pass the same class string with their own index, 0 through 4, so each
        // index must stay unique within this class.
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-5faf3141", 0)) {
            runtimeDirector_.invocationDispatch("-5faf3141", 0, null, new Object[]{db, ifNotExists});
            return;
        }
        // Only one table exists, so creating all tables is a single call.
        LorreRixInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-5faf3141", 1)) {
            runtimeDirector_.invocationDispatch("-5faf3141", 1, null, new Object[]{db, ifExists});
            return;
        }
        // Mirrors createAllTables; a new entity would need a line in both methods.
        LorreRixInfoDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-5faf3141", 2)) {
            return (DaoSession) runtimeDirector_.invocationDispatch("-5faf3141", 2, null, new Object[]{context, name});
        }
        // getWritableDb opens or creates the file, which may run onCreate or onUpgrade before the
        // session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // This must run before newSession, because DaoSession looks up LorreRixInfoDao.class in
        // daoConfigMap.
        registerDaoClass(LorreRixInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-5faf3141", 3)) {
            return (DaoSession) runtimeDirector_.invocationDispatch("-5faf3141", 3, this, EmptyArgs.EMPTY);
        }
        // Defaults to a session-scoped identity cache, so repeated loads of a row within one
        // session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-5faf3141", 4)) {
            return (DaoSession) runtimeDirector_.invocationDispatch("-5faf3141", 4, this, new Object[]{type});
        }
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * A director separate from the outer class's m__m, checked only by this class's methods.
         */
        public static RuntimeDirector m__m;

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            RuntimeDirector runtimeDirector_ = m__m;
            if (runtimeDirector_ != null && runtimeDirector_.isRedirect("267395bd", 0)) {
                runtimeDirector_.invocationDispatch("267395bd", 0, this, new Object[]{db});
                return;
            }
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false issues a plain CREATE TABLE, which fails if the table exists; onCreate only
            // runs on a file with no stored version.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public static RuntimeDirector m__m;

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            RuntimeDirector runtimeDirector_ = m__m;
            if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-50ff14b8", 0)) {
                runtimeDirector_.invocationDispatch("-50ff14b8", 0, this, new Object[]{db, oldVersion, newVersion});
                return;
            }
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true tolerates a missing table. For example, a stored version of 999 against 1000
            // drops DEBUG_TRACK_INFO, and onCreate then recreates it empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

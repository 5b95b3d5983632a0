/*
 * Builds the greenDAO schema for the WolfExceptionInfo and WolfHttpLogInfo tables at schema
 * version 1001 and hands out sessions over a database. OpenHelper creates both tables when a
 * database file is first made, and DevOpenHelper answers any version change by dropping both
 * tables and recreating them, which loses their rows. Constructing a DaoMaster registers both DAO
 * classes, so that newSession can pass their configs to DaoSession. Each non-constructor method
 * first checks its class's static RuntimeDirector and, when that reports a redirect for the
 * method's key and index, passes the arguments to invocationDispatch instead of running its own
 * body.
 */
package com.landaren.wolf.base.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * While this static stays null, every method of the outer class runs its own body.
     */
    public static RuntimeDirector m__m;
    
    /**
     * Passed to both AbstractDaoMaster and DatabaseOpenHelper, so raising it sends existing
     * databases through onUpgrade, which in DevOpenHelper wipes both tables.
     */
    public static final int SCHEMA_VERSION = 1001;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        RuntimeDirector m__r = m__m;
        // Methods here share one key and differ by index 0 to 4; static methods pass null as the
        // dispatch target, instance methods pass this.
        if (m__r != null && m__r.isRedirect("-49fdc82", 0)) {
            m__r.invocationDispatch("-49fdc82", 0, null, new Object[]{db, ifNotExists});
            return;
        }
        
        // The ifNotExists flag reaches each table unchanged, and the tables are created one after
        // the other.
        WolfExceptionInfoDao.createTable(db, ifNotExists);
        WolfHttpLogInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-49fdc82", 1)) {
            m__r.invocationDispatch("-49fdc82", 1, null, new Object[]{db, ifExists});
            return;
        }
        
        WolfExceptionInfoDao.dropTable(db, ifExists);
        WolfHttpLogInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-49fdc82", 2)) {
            return (DaoSession) m__r.invocationDispatch("-49fdc82", 2, null, new Object[]{context, name});
        }
        
        // getWritableDb opens or creates the file, so onCreate or onUpgrade has already run before
        // the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database type so both constructors share one
        // path.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, where DaoSession looks each DAO class up by key; a DAO
        // left out here would make that lookup return null.
        registerDaoClass(WolfExceptionInfoDao.class);
        registerDaoClass(WolfHttpLogInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-49fdc82", 3)) {
            return (DaoSession) m__r.invocationDispatch("-49fdc82", 3, this, new Object[] {});
        }
        
        // Session scope means an entity loaded twice by key in one session comes back as the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-49fdc82", 4)) {
            return (DaoSession) m__r.invocationDispatch("-49fdc82", 4, this, new Object[]{type});
        }
        
        return new DaoSession(db, type, daoConfigMap);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public static RuntimeDirector m__m;
        
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            RuntimeDirector m__r = m__m;
            if (m__r != null && m__r.isRedirect("-5c2ddc62", 0)) {
                m__r.invocationDispatch("-5c2ddc62", 0, this, new Object[]{db});
                return;
            }
            
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because SQLite calls onCreate only for a fresh database, where neither
            // table can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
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
            RuntimeDirector m__r = m__m;
            if (m__r != null && m__r.isRedirect("d6185c7", 0)) {
                m__r.invocationDispatch("d6185c7", 0, this, new Object[]{db, oldVersion, newVersion});
                return;
            }
            
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so a table that is already missing does not stop the drop; onCreate then
            // rebuilds both, so going from 1000 to 1001 leaves two empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

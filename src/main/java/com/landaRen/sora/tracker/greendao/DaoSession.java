/*
 * Gives each session its own DbTrackPointInfoDao, configured from the shared DaoConfig that
 * DaoMaster registered.
 */
package com.landaren.sora.tracker.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbTrackPointInfoDaoConfig;

    private final DbTrackPointInfoDao dbTrackPointInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope does not change the master's
        // config used by later sessions.
        dbTrackPointInfoDaoConfig = daoConfigMap.get(DbTrackPointInfoDao.class).clone();
        dbTrackPointInfoDaoConfig.initIdentityScope(type);

        dbTrackPointInfoDao = new DbTrackPointInfoDao(dbTrackPointInfoDaoConfig, this);

        // Registering the DAO by entity class lets the session's generic insert, load and delete
        // calls find it.
        registerDao(DbTrackPointInfo.class, dbTrackPointInfoDao);
    }

    public DbTrackPointInfoDao getDbTrackPointInfoDao() {
        return dbTrackPointInfoDao;
    }

}

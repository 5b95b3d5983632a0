/*
 * Holds one session's pair of DAOs for the two Wolf entity tables. The constructor clones the
 * configs it gets from DaoMaster, so each session keeps its own identity cache. It builds each DAO
 * on its own copy and registers it under its entity class for the base session's generic calls.
 * clear empties both caches without touching stored rows, and the non-constructor methods first
 * offer the call to the static RuntimeDirector.
 */
package com.landaren.wolf.base.greendao;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.wolf.base.entities.WolfExceptionInfo;
import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    public static RuntimeDirector m__m;
    
    public final DaoConfig wolfExceptionInfoDaoConfig;
    public final DaoConfig wolfHttpLogInfoDaoConfig;
    
    public final WolfExceptionInfoDao wolfExceptionInfoDao;
    public final WolfHttpLogInfoDao wolfHttpLogInfoDao;
    
    public DaoSession(
            Database db,
            IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>,
                    DaoConfig>
                    daoConfigMap) {
        super(db);
    
        // The clone leaves DaoMaster's shared config untouched, so this session's cache and scope
        // type don't leak into other sessions; an unregistered class would make get return null
        // and the clone throw.
        wolfExceptionInfoDaoConfig = daoConfigMap.get(WolfExceptionInfoDao.class).clone();
        wolfExceptionInfoDaoConfig.initIdentityScope(type);
        
        wolfHttpLogInfoDaoConfig = daoConfigMap.get(WolfHttpLogInfoDao.class).clone();
        wolfHttpLogInfoDaoConfig.initIdentityScope(type);
        
        wolfExceptionInfoDao = new WolfExceptionInfoDao(wolfExceptionInfoDaoConfig, this);
        wolfHttpLogInfoDao = new WolfHttpLogInfoDao(wolfHttpLogInfoDaoConfig, this);
        
        // Mapping entity class to DAO lets AbstractDaoSession route generic calls such as
        // insert(entity) to the right table.
        registerDao(WolfExceptionInfo.class, wolfExceptionInfoDao);
        registerDao(WolfHttpLogInfo.class, wolfHttpLogInfoDao);
    }
    
    public void clear() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-4b235306", 0)) {
            m__r.invocationDispatch("-4b235306", 0, this, new Object[] {});
            return;
        }
        
        // Only cached objects are dropped; later loads read rows again and yield new instances.
        wolfExceptionInfoDaoConfig.clearIdentityScope();
        wolfHttpLogInfoDaoConfig.clearIdentityScope();
    }
    
    public WolfExceptionInfoDao getWolfExceptionInfoDao() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-4b235306", 1)) {
            return (WolfExceptionInfoDao) m__r.invocationDispatch("-4b235306", 1, this, new Object[] {});
        }
        // The same DAO instance is returned on every call for the life of the session.
        return wolfExceptionInfoDao;
    }
    
    public WolfHttpLogInfoDao getWolfHttpLogInfoDao() {
        RuntimeDirector m__r = m__m;
        if (m__r != null && m__r.isRedirect("-4b235306", 2)) {
            return (WolfHttpLogInfoDao) m__r.invocationDispatch("-4b235306", 2, this, new Object[] {});
        }
        return wolfHttpLogInfoDao;
    }
}

package com.landaren.zennorio.debug.greendao;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.debug.track.LorreRixInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Holds one LorreRixInfoDao with its own identity scope. Objects cached in one session are not
 * shared with other sessions.
 */
public class DaoSession extends AbstractDaoSession {

    public static RuntimeDirector m__m;
  public final DaoConfig lorreRixInfoDaoConfig;

  public final LorreRixInfoDao lorreRixInfoDao;

  public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
      DaoConfig>
      daoConfigMap) {
    super(db);

    // The config is cloned so that each session's identity scope stays separate. If DaoMaster has
    // not registered LorreRixInfoDao, get returns null and the clone throws.
    lorreRixInfoDaoConfig =
        daoConfigMap.get(LorreRixInfoDao.class).clone();
    lorreRixInfoDaoConfig.initIdentityScope(type);

    lorreRixInfoDao = new LorreRixInfoDao(lorreRixInfoDaoConfig, this);

    registerDao(LorreRixInfo.class, lorreRixInfoDao);
  }
    
    public void clear() {
        RuntimeDirector runtimeDirector_ = m__m;
        if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-51fe9627", 0)) {
            runtimeDirector_.invocationDispatch("-51fe9627", 0, this, EmptyArgs.EMPTY);
            return;
        }
        // Only the cache is emptied and database rows are untouched. Later loads build fresh
        // objects.
        lorreRixInfoDaoConfig.clearIdentityScope();
    }

  public LorreRixInfoDao getLorreRixInfoDao() {
      RuntimeDirector runtimeDirector_ = m__m;
      if (runtimeDirector_ != null && runtimeDirector_.isRedirect("-51fe9627", 1)) {
          return (LorreRixInfoDao) runtimeDirector_.invocationDispatch("-51fe9627", 1, this, EmptyArgs.EMPTY);
      }
    return lorreRixInfoDao;
  }


}

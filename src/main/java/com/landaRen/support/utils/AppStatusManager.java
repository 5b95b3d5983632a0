/*
 * Holds one process-wide AppStatus value, which starts as STATUS_FORCE_KILLED until a caller
 * changes it through setAppStatus and is read back by getAppStatus. The instance is created lazily
 * under the class lock, and each method first lets m__m take the call when it is set and its
 * isRedirect returns true for that method's index.
 */
package com.landaRen.support.utils;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class AppStatusManager {

    /**
     * When set and isRedirect(n) is true, a method returns invocationDispatch's result for its
     * index instead of running its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * 应用状态
     */
    public enum AppStatus {
        STATUS_FORCE_KILLED,    //应用退出或者被杀掉，第一次状态被初始化为该状态
        STATUS_NORMAL;        	//应用正常

        /**
         * A separate redirect hook declared on the enum itself, independent of the outer class's
         * field.
         */
        public static RuntimeDirector m__m;
    }

    //当前状态
    public AppStatus mAppStatus = AppStatus.STATUS_FORCE_KILLED;

    /**
     * Stays null until the first getInstance call, which creates it; later calls reuse it.
     */
    public static AppStatusManager mAppStatusManager = null;

    private AppStatusManager() {
    }

    /**
     * 获取单例
     */
    public static AppStatusManager getInstance() {
        RuntimeDirector m__m = AppStatusManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (AppStatusManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // The null check and the creation both run under the class monitor, so concurrent first
        // callers all receive the same instance.
        synchronized (AppStatusManager.class) {
            if (mAppStatusManager == null) {
                synchronized (AppStatusManager.class) {
                    mAppStatusManager = new AppStatusManager();
                }
            }
        }
        return mAppStatusManager;
    }

    /**
     * 获取当前app的状态
     */
    public AppStatus getAppStatus() {
        RuntimeDirector m__m = AppStatusManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (AppStatus) m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return mAppStatus;
    }

    /**
     * 设置当前app的状态
     */
    public void setAppStatus(AppStatus appStatus) {
        RuntimeDirector m__m = AppStatusManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{appStatus});
            return;
        }
        // Any value, including null, is stored as given; a null makes later getAppStatus calls
        // return null.
        this.mAppStatus = appStatus;
    }
}

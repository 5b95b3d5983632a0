/*
 * Runs the SDK logout and role-switch flows through one shared instance. Both public entry points
 * go into the two-argument logout, which checks for a current activity and for initialization,
 * reports the result through the given callback, and tells the game layer only when asked to. Each
 * method first checks the static director: if it reports a redirect for that method's index, the
 * call is passed to invocationDispatch and the local body is skipped.
 */
package com.landaRen.sdk.platform.module.logout;

import com.landaRen.sdk.platform.callback.LogoutCallback;
import com.landaRen.sdk.platform.common.utils.MDKTools;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.landaRen.sdk.platform.module.init.InitManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class LogoutManager {

    /**
     * Shared by every method below; when non-null and redirecting an index, the method with that
     * index returns right after dispatching.
     */
    public static RuntimeDirector m__m;

    public static class Inner {
        public static final LogoutManager INSTANCE = new LogoutManager();

        private Inner() {}
    }

    public static LogoutManager getInstance() {

        RuntimeDirector m__m = LogoutManager.m__m;

        if (m__m != null && m__m.isRedirect(0)) {
            return (LogoutManager)m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }

        return Inner.INSTANCE;
    }

    public LogoutCallback mCallback;

    public void logout(LogoutCallback callback) {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[] { callback });
            return;
        }

        // A plain logout always asks for the game layer to be notified, while switchRole passes
        // false.
        logout(callback, true);
    }

    public void switchRole(LogoutCallback callback) {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[] { callback });
            return;
        }

        logout(callback, false);
    }

    /**
     * @param callback 回调函数
     * @param isNeedNoticeGame 是否需要通知游戏层SDK已经logout了
     */
    public void logout(LogoutCallback callback,boolean isNeedNoticeGame) {

        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[] { callback, isNeedNoticeGame });
            return;
        }

        if (MDKTools.isActivityEmpty()) {
            if (callback != null) {
                callback.onFailed("please init first");
            }
            return;
        }
        // The callback is stored before the init check, so mCallback holds the latest caller even
        // when the call then fails.
        mCallback = callback;
        if (!InitManager.INSTANCE.isInit()) {
            if (mCallback != null) {
                mCallback.onFailed("还没有初始化");
            }
            return;
        }
        // Success is reported before gameLogout runs; in a role switch, success is reported and no
        // game notice follows.
        if (mCallback != null) {
            mCallback.onSuccess();
        }
        if (isNeedNoticeGame) {
            MDKConfig.getInstance().gameLogout();
        }
    }
}

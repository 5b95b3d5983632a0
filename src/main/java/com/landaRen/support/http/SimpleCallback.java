/*
 * Delivers Callback results on the Android main thread: onSuccess and onFailure post a Runnable to
 * a main-looper Handler that calls onUiSuccess or onUiFailure, while onStart and onComplete are
 * empty hooks run on the calling thread. Because onComplete is not posted, it can run before the
 * posted onUiSuccess or onUiFailure. handleResponse reads the result type from the generic
 * superclass, so subclasses extend SimpleCallback with a concrete type argument.
 */
package com.landaRen.support.http;

import android.os.Handler;
import android.os.Looper;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

@Deprecated
public abstract class SimpleCallback<T> implements Callback<T> {
    public static RuntimeDirector m__m;

    /**
     * Bound to the main looper when the callback is built, so it works whether the callback is
     * created on the main thread or on a worker thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onStart() {
        RuntimeDirector m__m = SimpleCallback.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onComplete() {
        RuntimeDirector m__m = SimpleCallback.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onSuccess(final T t) {
        RuntimeDirector m__m = SimpleCallback.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{t});
            return;
        }

        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;
            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {
                    onUiSuccess(t);
                }
            }
        });
    }

    @Override
    public void onFailure(int code, final String message) {
        RuntimeDirector m__m = SimpleCallback.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{Integer.valueOf(code), message});
            return;
        }

        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;
            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else {
                    String msg = message;
                    // For DATA_ERROR the incoming message, such as an exception's text, is
                    // replaced by one fixed string; any other code keeps its message, so
                    // onFailure(-2, m) reaches onUiFailure(-2, m).
                    if(code == OkhttpHelper.DATA_ERROR) {
                        msg = "\u5f53\u524d\u7f51\u7edc\u5f02\u5e38";
                    }
                    onUiFailure(code, msg);
                }
            }
        });
    }


    public abstract void onUiFailure(int code, String message);


    public abstract void onUiSuccess(T t);

}

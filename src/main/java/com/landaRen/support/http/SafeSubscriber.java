/*
 * Routes rx error delivery so that onError hands the throwable to handleOnError, while anything
 * thrown there is logged and passed to handleOnErrorWhenThrowable instead of escaping onError.
 * Both hooks do nothing by default, and subclasses still supply onNext and onCompleted.
 */
package com.landaRen.support.http;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscriber;

public abstract class SafeSubscriber<T> extends Subscriber<T> {
    public static RuntimeDirector m__m;

    @Override
    public void onError(Throwable t) {
        RuntimeDirector m__m = SafeSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{t});
            return;
        }

        try {
            handleOnError(t);
        } catch (Throwable e) {
            ComboLog.d("SafeSubscriber", e);
            // Only handleOnError is guarded; a throw from this second hook leaves onError.
            handleOnErrorWhenThrowable(e);
        }
    }

    public void handleOnErrorWhenThrowable(Throwable e) {
        RuntimeDirector m__m = SafeSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{e});
            return;
        }

    }

    public void handleOnError(Throwable t) {
        RuntimeDirector m__m = SafeSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{t});
        }
    }

}

/*
 * Base Subscriber that reduces an Rx stream to one abstract call per item: onNext forwards each
 * value to call, onError only logs through ComboLog.w, and onCompleted does nothing, each after
 * the usual m__m redirect check. Subclasses implement only call, and failures end up in the log
 * instead of reaching them.
 */
package com.landaRen.sdk.platform.common.http;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.Subscriber;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public abstract class NoContextSubscriber<T> extends Subscriber<T> {
    public static RuntimeDirector m__m;

    @Override
    public void onCompleted() {
        RuntimeDirector director = NoContextSubscriber.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onError(Throwable e) {
        RuntimeDirector director = NoContextSubscriber.m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{e});
            return;
        }
        ComboLog.w(e);
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector director = NoContextSubscriber.m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, new Object[]{t});
            return;
        }
        call(t);
    }

    public abstract void call(T t);
}

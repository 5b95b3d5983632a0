/*
 * Wraps any object in a Binder, so it can go wherever an IBinder is accepted and be read back with
 * getData.
 */
package com.torvinor.support.basewebview;

import android.os.Binder;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 数据类
 */
public class ObjectWrapperForBinder extends Binder {
    public static RuntimeDirector m__m;
    public final Object mData;

    public ObjectWrapperForBinder(Object data) {
        mData = data;
    }

    /**
     * Returns the reference given to the constructor unless m__m redirects index 0.
     */
    public Object getData() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return mData;
    }
}

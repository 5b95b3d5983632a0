/*
 * Mutable holder for a byte array, read and written through getData and setData. Each accessor
 * defers to the static RuntimeDirector hook when it reports a redirect for index 1 or 0
 * respectively.
 */
package com.landaren.combo.upload;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ByteWrapper {
    public static RuntimeDirector m__m;
    /**
     * The array is stored by reference, not copied, and the public field can also be read or
     * replaced without going through the hook.
     */
    public byte[] data;

    public byte[] getData() {
        RuntimeDirector director = ByteWrapper.m__m;
        if (director != null && director.isRedirect(1)) {
            return (byte[]) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }

        return data;
    }

    public void setData(byte[] data) {
        RuntimeDirector director = ByteWrapper.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{data});
            return;
        }

        this.data = data;
    }
}

/*
 * Holds one int version set in the constructor; getVersion returns it unless the static
 * runtimeDirector redirects index 0.
 */
package com.torvinor.support.base;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class VersionEntity {

    public static RuntimeDirector runtimeDirector;
    public int version;

    public VersionEntity(int version) {
        this.version = version;
    }

    public int getVersion() {
        RuntimeDirector runtimeDirector = VersionEntity.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // The dispatched result is cast to Integer and unboxed, so it must be a non-null
            // Integer.
            return (Integer) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else {
            return version;
        }
    }
}

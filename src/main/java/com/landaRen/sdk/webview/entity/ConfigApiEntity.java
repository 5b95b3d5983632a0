/*
 * Holds one ConfigEntity in vals, read and written through a getter and setter that the static
 * hook can take over at indexes 0 and 1.
 */
package com.landaRen.sdk.webview.entity;

import com.landaRen.sdk.webview.entity.event.ConfigEntity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ConfigApiEntity {
    public static RuntimeDirector m__m;
    public ConfigEntity vals;

    public ConfigEntity getVals() {
        RuntimeDirector m__m = ConfigApiEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (ConfigEntity)m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }

        return vals;
    }

    public void setVals(ConfigEntity vals) {
        RuntimeDirector m__m = ConfigApiEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            // When redirected, vals is not assigned here; the handler receives the new value as
            // the only array element.
            m__m.invocationDispatch(1, this, new Object[] { vals });
            return;
        }

        this.vals = vals;
    }
}

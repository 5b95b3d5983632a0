/*
 * Holds a URL and an enabled flag as a plain mutable bean. Each accessor first asks the static
 * m__m director whether its slot index is redirected; if so, it returns or applies whatever
 * invocationDispatch does instead of touching the field.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ConfigEntity {
    /**
     * Stays null unless assigned elsewhere, and while it is null every accessor reads or writes
     * its field directly. Slot indexes are 0 for isEnable, 1 for setEnable, 2 for getUrl and 3 for
     * setUrl.
     */
    public static RuntimeDirector m__m;

    public String url;
    public boolean enable;

    public String getUrl() {
        RuntimeDirector m__m = ConfigEntity.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return url;
    }

    public boolean isEnable() {
        RuntimeDirector m__m = ConfigEntity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return enable;
    }

    public void setEnable(boolean enable) {
        RuntimeDirector m__m = ConfigEntity.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{enable});
            return;
        }
        this.enable = enable;
    }

    public void setUrl(String url) {
        RuntimeDirector m__m = ConfigEntity.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{url});
            return;
        }
        this.url = url;
    }
}

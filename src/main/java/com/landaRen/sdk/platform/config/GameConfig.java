/*
 * Holds per-game settings (keys, ids, orientation, region and role, fonts path, environment,
 * resource name and auth values) as public fields with getters and setters. Every accessor first
 * checks the static m__m with its own index, 0 to 27. When m__m is set and isRedirect answers
 * true, the arguments go to invocationDispatch, its result is returned, and the field is neither
 * read nor written. Otherwise most accessors read or write the field directly. A few setters
 * ignore empty input or URL-encode it, and getDeviceId falls back to an SDK-wide value.
 */
package com.landaRen.sdk.platform.config;

import android.text.TextUtils;

import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.net.URLEncoder;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class GameConfig {
    /**
     * Shared by all instances; while it is null, every accessor runs only its local body. Each
     * method passes its own fixed index, and no two methods use the same one.
     */
    public static RuntimeDirector m__m;
    public int mOrientation;
    public String comboId;
    public String gameKey;
    public String appKey;
    public String fontsPath;
    public String region;
    public String roleId;
    public String gameResourceName = "";
    /**
     * Starts as "1", so getEnv returns "1" when setEnv is never called and no redirect is active.
     */
    public String env = "1";
    public String deviceId;
    /**
     * These three start as the empty string rather than null. Their setters refuse null and empty
     * input, so once given a value they can't be set back to empty through the setters.
     */
    public String taptapClientId = "";
    public String taptapClientToken = "";
    public String bbsAuthKey = "";

    public int getOrientation() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (Integer) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return mOrientation;
    }

    public void setOrientation(int mOrientation) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{mOrientation});
            return;
        }
        this.mOrientation = mOrientation;
    }

    public String getGameKey() {
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{gameKey});
            return;
        }
        this.gameKey = gameKey;
    }

    public String getAppKey() {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return appKey;
    }

    public void setAppKey(String appKey) {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{appKey});
            return;
        }
        this.appKey = appKey;
    }

    public String getRegion() {
        if (m__m != null && m__m.isRedirect(6)) {
            return (String) m__m.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        return region;
    }

    /**
     * Sets region and roleId together in one call. setRoleId changes only roleId, and no setter
     * here changes region alone.
     */
    public void updateRoleInfo(String region, String roleId) {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{region, roleId});
            return;
        }
        this.region = region;
        this.roleId = roleId;
    }

    public String getFontsPath() {
        if (m__m != null && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        return fontsPath;
    }

    public void setFontsPath(String fontsPath) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{fontsPath});
            return;
        }
        this.fontsPath = fontsPath;
    }

    public String getEnv() {
        if (m__m != null && m__m.isRedirect(10)) {
            return (String) m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        return env;
    }

    public void setEnv(String env) {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, new Object[]{env});
            return;
        }
        this.env = env;
    }

    public String getGameResourceName() {
        if (m__m != null && m__m.isRedirect(12)) {
            return (String) m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return gameResourceName;
    }

    public String getComboId() {
        if (m__m != null && m__m.isRedirect(13)) {
            return (String) m__m.invocationDispatch(13, this, EmptyArgs.EMPTY);
        }
        return comboId;
    }

    public void setComboId(String comboId) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{comboId});
            return;
        }
        this.comboId = comboId;
    }

    public boolean isBh3() {
        if (m__m != null && m__m.isRedirect(15)) {
            return (Boolean) m__m.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        // Compares the raw field, not getGameKey(), so a redirected getGameKey has no effect here.
        // A null gameKey gives false, since equals is called on the literal; isNxx works the same
        // way.
        return "bh3_cn".equals(this.gameKey);
    }

    public boolean isNxx() {
        if (m__m != null && m__m.isRedirect(16)) {
            return (Boolean) m__m.invocationDispatch(16, this, EmptyArgs.EMPTY);
        }
        return "nxx_cn".equals(this.gameKey);
    }

    public String getTaptapClientId() {
        if (m__m != null && m__m.isRedirect(17)) {
            return (String) m__m.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
        return taptapClientId;
    }

    public String getTaptapClientToken() {
        if (m__m != null && m__m.isRedirect(18)) {
            return (String) m__m.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return taptapClientToken;
    }

    public void setTaptapClientId(String taptapClientId) {
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, this, new Object[]{taptapClientId});
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so such input keeps the earlier value;
        // e.g. after setTaptapClientId("x"), a call to setTaptapClientId(null) leaves "x".
        if (!TextUtils.isEmpty(taptapClientId))
            this.taptapClientId = taptapClientId;
    }

    public void setTaptapClientToken(String taptapClientToken) {
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, this, new Object[]{taptapClientToken});
            return;
        }
        // Same guard as setTaptapClientId: null or empty input leaves the token unchanged.
        if (!TextUtils.isEmpty(taptapClientToken))
            this.taptapClientToken = taptapClientToken;
    }

    public String getBBSAuthKey() {
        if (m__m != null && m__m.isRedirect(21)) {
            return (String) m__m.invocationDispatch(21, this, EmptyArgs.EMPTY);
        }
        return bbsAuthKey;
    }

    public void setBBSAuthKey(String bbsAuthKey) {
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, this, new Object[]{bbsAuthKey});
            return;
        }
        // Null or empty input keeps the previous key, which starts as "".
        if (!TextUtils.isEmpty(bbsAuthKey))
            this.bbsAuthKey = bbsAuthKey;
    }

    public void setGameResourceName(String gameResourceName) {
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, this, new Object[]{gameResourceName});
            return;
        }
        this.gameResourceName = gameResourceName;
    }

    public String getRoleId() {
        if (m__m != null && m__m.isRedirect(24)) {
            return (String) m__m.invocationDispatch(24, this, EmptyArgs.EMPTY);
        }
        return roleId;
    }

    public void setRoleId(String roleId) {
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, this, new Object[]{roleId});
            return;
        }
        this.roleId = roleId;
    }

    public String getDeviceId() {
        if (m__m != null && m__m.isRedirect(26)) {
            return (String) m__m.invocationDispatch(26, this, EmptyArgs.EMPTY);
        }
        // A locally stored id wins. A null or empty one falls through to SDKInfo's id, so callers
        // get a value even when setDeviceId was never called.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return SDKInfo.INSTANCE.deviceId();
    }

    public void setDeviceId(String deviceId) {
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, this, new Object[]{deviceId});
            return;
        }
        // An id equal to SDKInfo's own id is stored as is. Any other id is first URL-encoded with
        // the one-argument URLEncoder.encode, which uses the platform default charset; e.g. "a
        // b&c" becomes "a+b%26c". getDeviceId later returns that stored form unchanged. A null id
        // that differs from SDKInfo's reaches the encoder, which throws NullPointerException.
        if (TextUtils.equals(deviceId, SDKInfo.INSTANCE.deviceId())) {
            this.deviceId = deviceId;
        } else {
            this.deviceId = URLEncoder.encode(deviceId);
        }
    }

}

/*
 * Carries a single integer height as event data. toJSON() turns it into an object like {"height":
 * 300}, unless the static hook redirects index 2, which follows the getter at 0 and setter at 1.
 */
package com.landaRen.sdk.webview.entity;

import com.torvinor.support.basewebview.js.notifyevent.EventData;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class KeyboardData implements EventData {
    public static RuntimeDirector m__m;
    public int height;

    /**
     * The constructor sets height directly without checking the hook.
     */
    public KeyboardData(int height) {
        this.height = height;
    }

    public int getHeight() {
        RuntimeDirector m__m = KeyboardData.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (int)m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }

        return height;
    }

    public void setHeight(int height) {
        RuntimeDirector m__m = KeyboardData.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[] { height });
            return;
        }

        this.height = height;
    }

    @Override
    public JSONObject toJSON() {
        RuntimeDirector m__m = KeyboardData.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (JSONObject)m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("height", height);
        } catch (JSONException e) {
            ComboLog.d("KeyboardData.toJSON", e);
            return null;
        }

        return jsonObject;
    }
}

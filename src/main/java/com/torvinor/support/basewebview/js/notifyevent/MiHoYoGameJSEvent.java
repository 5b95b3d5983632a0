/*
 * Base for events passed to a web page as JSON: a subclass supplies the type name and typed data,
 * and toJSONString wraps the type, the creation time in milliseconds and data.toJSON() into one
 * object.
 */
package com.torvinor.support.basewebview.js.notifyevent;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public abstract class MiHoYoGameJSEvent<T extends EventData> {

    /**
     * When set and isRedirect(0) is true, toJSONString returns its dispatch result instead of
     * building the JSON.
     */
    public static RuntimeDirector m__m;
    public long time = System.currentTimeMillis();

    /**
     * Runs during base construction, before subclass field initializers, so getType must not
     * depend on subclass fields.
     */
    public String type = getType();

    public T data;

    public final String EVENT_TYPE = "type";
    public final String EVENT_TIME = "time";
    public final String EVENT_DATA = "data";

    /**
     * 需要实现的方法
     *
     * @return 返回事件类型
     */
    public abstract String getType();

    public String toJSONString() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_TYPE, type);
            event.put(EVENT_TIME, time);
            // Data must be set before this call; only JSONException is caught here.
            event.put(EVENT_DATA, data.toJSON());
            return event.toString();
        } catch (JSONException e) {
            ComboLog.d("toJSONString", e);
        }

        // Reached only when a JSONException was logged.
        return "";
    }
}

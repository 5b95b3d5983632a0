/*
 * Static JSON helpers built on Gson that turn failures into null, empty results or log lines
 * rather than exceptions, except fromJsonListMap, which has no catch. Each method first checks the
 * static runtimeDirector and, when it reports a redirect for that method's index, returns
 * invocationDispatch's cast result instead. Most calls share the single Gson created in the static
 * initializer; fromJsonList builds a fresh default Gson for each element.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.SoraLog;

public class GsonUtils2 {

    public static RuntimeDirector runtimeDirector;

    public static Gson GSON;

    static {
        // disableHtmlEscaping makes toJson write characters such as <, >, & and = literally
        // instead of as unicode escape sequences.
        GSON = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        RuntimeDirector director = app.util.GsonUtils2.runtimeDirector;
        if (director != null
                && director.isRedirect("7899dae6", 1)) {
            return (T)
                    director.invocationDispatch(
                            "7899dae6", 1, null, json, clazz);
        } else {
            // The full input is logged at verbose level before parsing, so large payloads appear
            // whole in the log.
            SoraLog.INSTANCE.verbose("开始解析json " + json);

            try {
                // A parse error is logged and becomes null, so a null result can mean bad input or
                // a JSON null literal.
                return GSON != null ? GSON.fromJson(json, clazz) : null;
            } catch (Exception e) {
                SoraLog.INSTANCE.verbose("解析json出错:" + e.getMessage());
                return null;
            }
        }
    }

    public static String toJson(Object object) {
        RuntimeDirector director = app.util.GsonUtils2.runtimeDirector;
        if (director != null
                && director.isRedirect("7899dae6", 0)) {
            return (String)
                    director.invocationDispatch("7899dae6", 0, null, object);
        }
        // Starts as "" so a swallowed exception, which is not logged, still yields a non-null
        // string; a null object serialises to the text null.
        String result = "";
        try {
            String json = GSON != null ? GSON.toJson(object) : "";
            if (json != null) {
                result = json;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        RuntimeDirector director = app.util.GsonUtils2.runtimeDirector;
        if (director != null
                && director.isRedirect("7899dae6", 2)) {
            return (List)
                    director.invocationDispatch(
                            "7899dae6",
                            2,
                            null,
                            json,
                            clazz);
        } else {
            // Never returns null. The list keeps the elements converted before any failure, so if
            // the third element fails, the first two are returned. A top level that is not an
            // array makes getAsJsonArray throw, which is logged and leaves the list empty.
            List<T> list = new ArrayList();

            try {
                JsonElement elem = (new JsonParser()).parse(json);
                Iterator iterator = elem.getAsJsonArray().iterator();

                while (iterator.hasNext()) {
                    JsonElement type = (JsonElement) iterator.next();
                    Gson gson = new Gson();
                    T bean = gson.fromJson(type, clazz);
                    list.add(bean);
                }
            } catch (Exception e) {
                SoraLog.INSTANCE.verbose("解析json出错:" + e.getMessage());
            }

            return list;
        }
    }

    public static <T> List<Map<String, T>> fromJsonListMap(String json) {
        RuntimeDirector director = app.util.GsonUtils2.runtimeDirector;
        if (director != null
                && director.isRedirect("7899dae6", 3)) {
            return (List)
                    director.invocationDispatch("7899dae6", 3, null, json);
        } else {
            // Unlike fromJsonMap there is no catch here, so malformed JSON passes Gson's exception
            // up to the caller.
            TypeHolder<List<Map<String, T>>> typeHolder = new TypeHolder();
            return GSON != null ? (List) GSON.fromJson(json, typeHolder.getType()) : null;
        }
    }

    public static <T> Map<String, T> fromJsonMap(
            String json) {
        RuntimeDirector director = app.util.GsonUtils2.runtimeDirector;
        if (director != null
                && director.isRedirect("7899dae6", 4)) {
            return (Map)
                    director.invocationDispatch("7899dae6", 4, null, json);
        } else {
            try {
                TypeHolder<Map<String, T>> typeHolder = new TypeHolder<Map<String, T>>();
                return GSON != null ? (Map) GSON.fromJson(json, typeHolder.getType()) : null;
            } catch (Exception e) {
                SoraLog.INSTANCE.verbose("解析json出错:" + e.getMessage());
                return null;
            }
        }
    }
}

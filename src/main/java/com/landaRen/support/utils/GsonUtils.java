/*
 * Converts objects to JSON and JSON to beans, lists and maps with one shared Gson instance, and
 * logs parse errors through ComboLog. Failures become an empty string, null or a partial list
 * instead of being thrown; toListMaps is the one method that lets them escape. Most methods first
 * read m__m: if it is set and isRedirect returns true for that method's index (0 to 4), the
 * arguments go to invocationDispatch and its result is returned as is. fromJson, toMap and
 * parseMap have no check of their own and delegate to toBean or toMaps, so that check applies.
 * toListMaps has no such check.
 */
package com.landaRen.support.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.torvinor.framework.utils.ComboLog;

/**
 * Gson解析工具类
 */
@Deprecated
public class GsonUtils {

    /**
     * When non-null, it is consulted by index at the start of each guarded method, before any
     * parsing.
     */
    public static RuntimeDirector m__m;
    /**
     * Public and non-final, so it can be replaced; toString, toBean and toMaps check it for null
     * and then return "" or null.
     */
    public static Gson gson = new Gson();
    /**
     * Holds only static methods; the private constructor blocks instantiation.
     */
    private GsonUtils() {}


    /**
     * 将对象转成json格式
     * @param object 对象
     * @return json
     */
    public static String toString(Object object) {
        RuntimeDirector runtimeDirector = GsonUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, null, new Object[]{object});
        }
        try {
            String json = "";
            if (gson != null) {
                // Gson turns a null object into the text "null", not into a null string.
                json = gson.toJson(object);
            }

            return (json != null) ? json : "";
        } catch (Exception e) {
            // Any exception from serialization also ends here, so an empty result means either no
            // Gson instance or a failed conversion.
            return "";
        }
    }

    /**
     * 将Json数据解析成相应的映射对象
     *
     * @param is json数据是Json
     * @param type  类型
     */
    public static <T> T toBean(InputStream is, Class<T> type) {
        RuntimeDirector runtimeDirector = GsonUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (T) runtimeDirector.invocationDispatch(1, null, new Object[]{is, type});
        }
        // Only the stream's toString is logged, not its content; reading the stream here would use
        // up the bytes Gson needs.
        ComboLog.d("开始解析json " + is.toString());
        try {
            // The reader is not closed here, so the caller keeps ownership of the stream; parse or
            // I/O errors are logged and the method returns null.
            return (gson != null) ? gson.fromJson(new InputStreamReader(is),type) : null;
        }catch (Exception e) {
            ComboLog.d("解析json出错: " + e.getMessage());
        }
        return null;
    }


    /**
     * 将Json数据解析成相应的映射对象
     *
     * @param jsonData json数据是Json
     * @param type  类型
     */
    public static <T> T toBean(String jsonData, Class<T> type) {
        RuntimeDirector runtimeDirector = GsonUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (T) runtimeDirector.invocationDispatch(2, null, new Object[]{jsonData, type});
        }
        ComboLog.d("开始解析json " + jsonData);
        try {
            // Gson returns null for null or empty input, so null here means no Gson instance,
            // empty input, or a logged parse error.
            return (gson != null) ? gson.fromJson(jsonData, type) : null;
        } catch (Exception e) {
            ComboLog.d("解析json出错:" + e.getMessage());
        }
        return null;
    }

    /**
     * 解析json数据为列表
     *
     * @param jsonData json格式的需要解析的字符串
     * @param type 实体类型
     * @return List<T>列表
     */
    public static <T> List<T> toList(String jsonData, Class<T> type) {
        RuntimeDirector runtimeDirector = GsonUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (List<T>) runtimeDirector.invocationDispatch(3, null, new Object[]{jsonData, type});
        }
        // The list is created before parsing, so a failure still returns it with the elements
        // parsed so far; for example, [{..},{..},5] with a bean type keeps the first two, then the
        // number throws and is logged.
        List<T> list= new ArrayList<T>();
        try {
            JsonParser parser = new JsonParser();
            // getAsJsonArray throws when the top level is not an array, for example an object, and
            // the result is then an empty list.
            JsonArray array = parser.parse(jsonData).getAsJsonArray();
            for (JsonElement element:array) {
                // Each element is mapped with a new Gson rather than the shared field, so this
                // path still works when that field is null.
                T bean = new Gson().fromJson(element,type);
                list.add(bean);
            }
        }catch (Exception e) {
            ComboLog.d("解析json出错:" + e.getMessage());
        }
        return list;
    }

    /**
     * 解析json数据为map集合
     *
     * @param jsonData json格式数据
     * @return 返回map 集合
     */
    public static <T> Map<String,T> toMaps(String jsonData) {
        RuntimeDirector runtimeDirector = GsonUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (Map<String,T>) runtimeDirector.invocationDispatch(4, null, new Object[]{jsonData});
        }

        try {
            @SuppressWarnings("unchecked")
            Map<String,T> map = (gson != null) ? (Map<String,T>) gson.fromJson(jsonData, new GsonTypeToken<Map<String,T>>().getType()) : null;
            return map;
        } catch (Exception e) {
            ComboLog.d("解析json出错:" + e.getMessage());
        }
        // Reached only after a parse exception has been logged.
        return null;
    }


    /**
     * No redirect check, null check or try/catch: parse errors propagate to the caller.
     */
    public static <T> List<Map<String, T>> toListMaps(String jsonData) {
        return gson.fromJson(jsonData, new GsonTypeToken<List<Map<String, T>>>().getType());
    }

    /**
     * Same as toBean(String, Class), including its redirect check under index 2.
     */
    public static <T> T fromJson(String jsonData, Class<T> type) {
        return toBean(jsonData, type);
    }

    /**
     * Delegates to toMaps, so it shares redirect index 4 and the null result on failure; the value
     * type here is Object.
     */
    public static Map<String, Object> toMap(String jsonData) {
        return toMaps(jsonData);
    }

    /**
     * Generic alias of toMaps with the value type left to the caller.
     */
    public static <T> Map<String, T> parseMap(String jsonData) {
        return toMaps(jsonData);
    }
}

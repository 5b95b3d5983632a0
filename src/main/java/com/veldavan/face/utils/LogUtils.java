/*
 * Holds the logging switch and log buffer for code that calls the native log methods.
 */
package com.veldavan.face.utils;

import com.alibaba.fastjson.JSONObject;

import launch.LaunchQueueController;

import java.util.LinkedHashMap;
import java.util.List;

public class LogUtils {

    public static boolean sLog;
    public static LinkedHashMap<String, List<JSONObject>> sLogMap;

    static {
        // Runs once, when the class is first used and before any native method here is called.
        LaunchQueueController.load();
    }

    public static native void init(String logPath);

    public static native void save(String type, String tag, String log);

    public static native Object get(String logPath);

    /**
     * 是否需要记录日志
     */
    public static boolean needLog() {
        // Logging needs both the flag set and the map created.
        return sLog && (sLogMap != null);
    }
}

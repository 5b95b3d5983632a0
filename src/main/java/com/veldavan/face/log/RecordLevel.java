package com.veldavan.face.log;

/**
 * Levels of recorded events; callers also pass the raw numbers.
 */
public class RecordLevel {
    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_WARN = 3;
    public static final int LOG_ERROR = 4;
}

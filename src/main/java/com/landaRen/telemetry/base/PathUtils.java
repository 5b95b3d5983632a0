package com.landaren.telemetry.base;

/**
 * Keeps the names of the library's private data and cache directories.
 */
public class PathUtils {
    private static String sDataDirectorySuffix;
    private static String sCacheSubDirectory;

    public static void setPrivateDataDirectorySuffix(String suffix, String cacheSubDir) {
        sDataDirectorySuffix = suffix;
        sCacheSubDirectory = cacheSubDir;
    }
}

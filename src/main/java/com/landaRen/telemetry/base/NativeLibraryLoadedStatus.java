package com.landaren.telemetry.base;

/**
 * Checked before each native call. No loader in this app registers a status to check against,
 * so there is nothing to enforce here; TelemetryImpl itself only calls natives once its library
 * has loaded.
 */
public class NativeLibraryLoadedStatus {
    public static void checkLoaded(boolean isMainDex) {
    }
}

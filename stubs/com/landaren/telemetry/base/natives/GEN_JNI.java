// Stand-in for the telemetry native library's JNI entry points (libtelemetry.so, not available):
// the native calls do nothing and the fetch callback is dropped.
package com.landaren.telemetry.base.natives;

import com.landaren.telemetry.TelemetryUrlFetcherImpl;

public final class GEN_JNI {
    public static final boolean TESTING_ENABLED = false;
    public static final boolean REQUIRE_MOCK = false;

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(String platform) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(String platform) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeSetConfig(String reportConfigJson) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(String reportConfigJson, String reportUrl, int logIndex, boolean errLog) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(String gameMiscDir) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(String gameMiscDir) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(String reportConfigJson, String extInfo, int logIndex, boolean errLog) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeInitEnv(long logLevel, long pathSource) {}

    public static void com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete(long nativePtr, TelemetryUrlFetcherImpl caller, String responseBody, int responseCode) {}
}

// Stand-in for the telemetry native library's JNI entry points (libtelemetry.so, not available):
// each report is posted at once to the url it names through the library's Java fetcher and kept
// in `posted`, the other native calls do nothing and the fetch callback is dropped.
package com.landaren.telemetry.base.natives;

import com.landaren.telemetry.TelemetryUrlFetcherImpl;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GEN_JNI {
    public static final boolean TESTING_ENABLED = false;
    public static final boolean REQUIRE_MOCK = false;

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(String platform) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(String platform) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeSetConfig(String reportConfigJson) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(String reportConfigJson, String reportUrl, int logIndex, boolean errLog) {
        post(reportConfigJson, reportUrl);
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(String gameMiscDir) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(String gameMiscDir) {}

    public static void com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(String reportConfigJson, String extInfo, int logIndex, boolean errLog) {
        post(reportConfigJson, extInfo);
    }

    /** Each report posted: its url and its entry. */
    public static final List<String[]> posted = new CopyOnWriteArrayList<>();

    /** The callers pass the upload url first and the entry second. */
    private static void post(String url, String entry) {
        if (url == null || !url.startsWith("http") || entry == null) return;
        posted.add(new String[]{url, entry});
        TelemetryUrlFetcherImpl fetcher = TelemetryUrlFetcherImpl.create();
        fetcher.init(0);
        fetcher.fetchResponse(url, entry.getBytes(StandardCharsets.UTF_8), "POST", new HashMap<>());
    }

    public static void com_landaren_telemetry_TelemetryImpl_nativeInitEnv(long logLevel, long pathSource) {}

    public static void com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete(long nativePtr, TelemetryUrlFetcherImpl caller, String responseBody, int responseCode) {}
}

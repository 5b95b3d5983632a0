/*
 * Implements TelemetryImpl.Natives by forwarding each call unchanged to the matching static method
 * on GEN_JNI. Callers obtain an implementation through get(). In testing mode get() returns a mock
 * installed through TEST_HOOKS or setTestInstance, and throws if REQUIRE_MOCK is set and no mock
 * is installed. Otherwise it runs the loaded-library check and returns a new forwarding instance
 * on each call.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.JniStaticTestMocker;
import com.landaren.telemetry.base.NativeLibraryLoadedStatus;
import com.landaren.telemetry.base.natives.GEN_JNI;
import com.landaren.telemetry.build.annotations.CheckDiscard;

@CheckDiscard("crbug.com/993421")
class TelemetryImplJni implements TelemetryImpl.Natives {
    public static final JniStaticTestMocker<TelemetryImpl.Natives> TEST_HOOKS =
            new JniStaticTestMocker<TelemetryImpl.Natives>() {
                @Override
                public void setInstanceForTesting(TelemetryImpl.Natives instance) {
                    // A mock is accepted only when TESTING_ENABLED is true; otherwise this throws
                    // and the stored instance stays as it was.
                    if (!GEN_JNI.TESTING_ENABLED) {
                        throw new RuntimeException("Tried to set a JNI mock when mocks aren't "
                                + "enabled!");
                    }
                    TelemetryImplJni.setTestInstance(instance);
                }
            };

    /**
     * A single static slot shared by every get() call; it stays set until setTestInstance replaces
     * it, with null as well.
     */
    private static TelemetryImpl.Natives testInstance;

    public TelemetryImplJni() {}

    public static TelemetryImpl.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            // An installed mock takes priority, so the REQUIRE_MOCK exception fires only in
            // testing mode when no mock has been set.
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native "
                        + "implementation for com.landaren.telemetry.TelemetryImpl.Natives. The "
                        + "current configuration requires all native implementations to have a"
                        + " mock instance.");
            }
        }
        // checkLoaded has an empty body, so this path moves straight on to a new forwarding
        // instance.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new TelemetryImplJni();
    }

    @Override
    public void nativeStartKibanaService(String platform) {
        // Each GEN_JNI method name joins the package, class and method names with underscores.
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartKibanaService(platform);
    }

    @Override
    public void nativeStopKibanaService(String platform) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopKibanaService(platform);
    }

    @Override
    public void nativeSetConfig(String reportConfigJson) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeSetConfig(reportConfigJson);
    }

    @Override
    public void nativeReportToKibana(String reportConfigJson, String reportUrl, int logIndex, boolean errLog) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToKibana(reportConfigJson, reportUrl, logIndex, errLog);
    }

    @Override
    public void nativeStartLogUploadService(String gameMiscDir) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStartLogUploadService(gameMiscDir);
    }

    @Override
    public void nativeStopLogUploadService(String gameMiscDir) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeStopLogUploadService(gameMiscDir);
    }

    @Override
    public void nativeReportToLogUpload(String reportConfigJson, String extInfo, int logIndex, boolean errLog) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeReportToLogUpload(reportConfigJson, extInfo, logIndex, errLog);
    }

    @Override
    public void nativeInitEnv(long logLevel, long pathSource) {
        GEN_JNI.com_landaren_telemetry_TelemetryImpl_nativeInitEnv(logLevel, pathSource);
    }

    /**
     * Public, and it sets the mock without the TESTING_ENABLED guard that TEST_HOOKS applies.
     */
    public static void setTestInstance(TelemetryImpl.Natives testInstance) {
        TelemetryImplJni.testInstance = testInstance;
    }
}

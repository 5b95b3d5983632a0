/*
 * Routes the Natives calls of TelemetryUrlFetcherImpl either to a test double or to the generated
 * GEN_JNI entry point. get decides which: with testing enabled, a registered test instance wins,
 * and if none is set while mocks are required it throws. Otherwise get checks that the native
 * library is loaded and returns a new forwarding instance.
 */
package com.landaren.telemetry;

import com.landaren.telemetry.base.JniStaticTestMocker;
import com.landaren.telemetry.base.NativeLibraryLoadedStatus;
import com.landaren.telemetry.base.natives.GEN_JNI;
import com.landaren.telemetry.build.annotations.CheckDiscard;

@CheckDiscard("crbug.com/993421")
class TelemetryUrlFetcherImplJni implements TelemetryUrlFetcherImpl.Natives {
    /**
     * Refuses to install a mock unless GEN_JNI.TESTING_ENABLED is true.
     */
    public static final JniStaticTestMocker<TelemetryUrlFetcherImpl.Natives> TEST_HOOKS =
            new JniStaticTestMocker<TelemetryUrlFetcherImpl.Natives>() {
                @Override
                public void setInstanceForTesting(TelemetryUrlFetcherImpl.Natives instance) {
                    if (!GEN_JNI.TESTING_ENABLED) {
                        throw new RuntimeException("Tried to set a JNI mock when mocks aren't "
                                + "enabled!");
                    }
                    TelemetryUrlFetcherImplJni.setTestInstance(instance);
                }
            };

    private static TelemetryUrlFetcherImpl.Natives testInstance;

    public TelemetryUrlFetcherImplJni() {}

    public static TelemetryUrlFetcherImpl.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native "
                        + "implementation for com.landaren.telemetry.TelemetryUrlFetcherImpl.Natives. The "
                        + "current configuration requires all native implementations to have a"
                        + " mock instance.");
            }
        }
        // Each call that reaches this point builds a fresh forwarding object, which holds no
        // state.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new TelemetryUrlFetcherImplJni();
    }

    @Override
    public void onURLFetchComplete(long nativePtr, TelemetryUrlFetcherImpl caller,
                                   String responseBody, int responseCode) {
        GEN_JNI.com_landaren_telemetry_TelemetryUrlFetcherImpl_onURLFetchComplete(nativePtr, caller,
                responseBody, responseCode);
    }

    /**
     * Unlike TEST_HOOKS, this sets the instance without checking that testing is enabled; passing
     * null clears it.
     */
    public static void setTestInstance(TelemetryUrlFetcherImpl.Natives testInstance) {
        TelemetryUrlFetcherImplJni.testInstance = testInstance;
    }
}

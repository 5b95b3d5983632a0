package com.landaRen.sdk.platform.module.login.third

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker

object TapTapTracker {

    enum class FailReason(val reason: String) {
        REASON_SDK_FAIL("sdk_fail"),
        REASON_SKIP_BIND("skip_bind"),
        REASON_THIRD_FAIL("third_fail")
        ;
    }

    fun traceReveal() {
        // All events share first argument 4; the second (1, 6, 7) separates reveal, success and
        // failure.
        MDKInternalTracker.traceLogin(4,
            1)
    }

    fun traceLoginSucceed() {
        MDKInternalTracker.traceLogin(4,
            6)
    }

    fun traceLoginFailed(failReason: FailReason) {
        MDKInternalTracker.traceLogin(4,
            7, hashMapOf<String, Any?>("fail_reason" to failReason.reason))
    }
}

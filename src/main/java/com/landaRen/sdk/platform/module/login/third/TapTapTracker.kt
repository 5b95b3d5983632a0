/*
 * Reports TapTap login stages to MDKInternalTracker under the TapTap login type: reveal, success,
 * and failure together with a reason.
 */
package com.landaRen.sdk.platform.module.login.third

import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent

object TapTapTracker {

    /**
     * The reason string of each constant is the value sent as fail_reason.
     */
    enum class FailReason(val reason: String) {
        REASON_SDK_FAIL("sdk_fail"),
        REASON_SKIP_BIND("skip_bind"),
        REASON_THIRD_FAIL("third_fail")
        ;
    }

    fun traceReveal() {
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_TAPTAP,
            LoginEvent.STAGE_REVEAL)
    }

    fun traceLoginSucceed() {
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_TAPTAP,
            LoginEvent.STAGE_LOGIN_SUCCESS)
    }

    /**
     * Only failures attach extra data, a map holding fail_reason.
     */
    fun traceLoginFailed(failReason: FailReason) {
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_TAPTAP,
            LoginEvent.STAGE_LOGIN_FAILED, hashMapOf<String, Any?>("fail_reason" to failReason.reason))
    }
}

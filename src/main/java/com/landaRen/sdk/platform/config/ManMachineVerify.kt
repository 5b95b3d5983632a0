package com.landaRen.sdk.platform.config

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Man-machine check before a captcha or login request. The request goes on through
 * MMVerifyCallback.passed with the header the check produced; no check is run here yet, so the
 * header is empty and the request is sent without one.
 */
object ManMachineVerify {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    const val RESULT_SUCCESS = "success"
    const val RESULT_CANCEL = "cancel"
    const val RESULT_FAIL = "fail"

    interface MMVerifyCallback {
        fun passed(header: String)
    }

    @JvmStatic
    fun verify(activity: Activity?, path: String, actionType: String, email: String?, mobile: String?, account: String?, callback: MMVerifyCallback) {
        verify(path, actionType, email, mobile, account, callback)
    }

    @JvmStatic
    fun verify(path: String, actionType: String, email: String?, mobile: String?, account: String?, callback: MMVerifyCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(path, actionType, email, mobile, account, callback))
            return
        }
        callback.passed("")
    }
}

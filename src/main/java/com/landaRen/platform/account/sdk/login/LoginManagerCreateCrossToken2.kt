/*
 * Handles a thrown error from the cross-login token request. It logs a local network alarm, then
 * posts onFailed to the main looper so the callback runs on the main thread, with a code derived
 * from the throwable.
 */
package com.landaren.platform.account.sdk.login

import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginManagerCreateCrossToken2(
    private val callback: ICrossLoginCallback
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("createCrossLoginToken", error.message)
        Handler(Looper.getMainLooper()).post {
            callback.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
        }
    }
}

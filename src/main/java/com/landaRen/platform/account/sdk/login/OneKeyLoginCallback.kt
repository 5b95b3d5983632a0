/*
 * Bridges one-key auth to login: the flash token from a successful auth goes to
 * LoginManager.loginByFlash with the same activity and callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginAuthCallback
import com.landaren.platform.account.sdk.network.NetworkProgress

class OneKeyLoginCallback(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : IOneKeyLoginAuthCallback {

    override fun onFailed(code: Int, msg: String) {
        // Stops the network progress indicator before failing, then also notifies the login flow
        // error listener if one is set.
        NetworkProgress.listener?.onNetworkStop()
        callback?.onFailed(code, msg)
        LoginManager.loginFlowErrorListener?.onShanYanError(msg)
    }

    override fun onSuccess(flashToken: String) {
        LoginManager.loginByFlash(activity, flashToken, callback)
    }
}

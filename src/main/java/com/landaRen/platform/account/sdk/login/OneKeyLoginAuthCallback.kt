/*
 * Bridges the one-key login authorization result into LoginManager: a flash token continues into
 * loginByFlash with the same activity and callback, while a failure stops the network progress
 * listener, passes code and message through unchanged and notifies the flow error listener.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.IOneKeyLoginAuthCallback
import com.landaren.platform.account.sdk.network.NetworkProgress

/**
 * @Description : 一键登录授权回调类
 */

class OneKeyLoginAuthCallback(
    val activity: Activity,
    val callback: ILoginCallback?
) : IOneKeyLoginAuthCallback {
    override fun onSuccess(flashToken: String) {
        LoginManager.loginByFlash(activity, flashToken, callback)
    }

    override fun onFailed(code: Int, msg: String) {
        NetworkProgress.listener?.onNetworkStop()
        callback?.onFailed(code, msg)
        LoginManager.loginFlowErrorListener?.onShanYanError(msg)
    }
}

/*
 * Adapts the switch-account callback interface to two plain actions, posting each one to the main
 * looper so it runs on the main thread whatever thread reports the result.
 */
package com.landaren.platform.account.sdk.login

import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.ui.ISwitchAccountMysCallback

/**
 * 切换账号回调，在主线程执行后续处理
 */
class SwitchAccountMysCallback(
    private val successProcess: () -> Unit,
    private val failedProcess: () -> Unit
) : ISwitchAccountMysCallback {

    override fun onFailed() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            failedProcess()
        }
    }

    override fun onSuccess() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            successProcess()
        }
    }

}

/*
 * Turns switch-account results into two lambdas, each queued to the main looper so it runs on the
 * main thread.
 */
package com.landaren.platform.account.sdk.login

import android.os.Handler
import android.os.Looper
import com.landaren.platform.account.sdk.ui.ISwitchAccountMysCallback

internal class SwitchAccountMysCallbackAdapter(
    private val successProcess: () -> Unit,
    private val failedProcess: () -> Unit
) : ISwitchAccountMysCallback {
    override fun onFailed() {
        // Posting returns at once, so the lambda runs after this method returns, whatever thread
        // called it.
        Handler(Looper.getMainLooper()).post {
            failedProcess.invoke()
        }
    }

    override fun onSuccess() {
        Handler(Looper.getMainLooper()).post {
            successProcess.invoke()
        }
    }
}

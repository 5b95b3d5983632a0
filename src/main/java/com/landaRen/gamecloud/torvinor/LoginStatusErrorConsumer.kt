/*
 * Extends ToastErrorHandler so that API error code -100 is handled apart from the others. That
 * code logs the user out through SdkLoginManager without asking, toasts the exception message and
 * passes the code, message and exception to the callback. Every other API error goes to the parent
 * handler. The constructor's two toast flags and the callback are forwarded unchanged to
 * ToastErrorHandler.
 */
package com.landaren.gamecloud.torvinor

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.error.ApiException
import app.error.ToastErrorHandler
import utils.showToast

/**
 * mBlock defaults to a lambda that ignores its arguments, so without a caller-supplied block code
 * -100 only logs out and toasts.
 */
class LoginStatusErrorConsumer(
    private val mShowApiToast: Boolean = true
    , private val mShowBaseToast: Boolean = true
    , private val mBlock: (Int, String, Throwable) -> Unit = { _: Int, _: String, _: Throwable -> }
) : ToastErrorHandler(
    mShowApiToast,
    mShowBaseToast,
    mBlock
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onApiExceptionCall(apiException: ApiException) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("528ac072", 0)) {
            runtimeDirector.invocationDispatch("528ac072", 0, this, apiException)
            return
        }
        // Code -100 ends the session: log out without confirmation, show the message and notify the caller
        if (apiException.errorCode == -100) {
            SdkLoginManager.instance.logoutWithoutConfirm()
            showToast(apiException.message)
            // The callback gets errorMessage while the toast shows message, so the two texts come
            // from different properties of the exception.
            mBlock.invoke(apiException.errorCode, apiException.errorMessage, apiException)
        } else super.onApiExceptionCall(apiException)
    }

    // The body is empty, so when no redirect applies this handler logs nothing.
    override fun logError(e: Throwable) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("528ac072", 1)) {
            runtimeDirector.invocationDispatch("528ac072", 1, this, e)
            return
        }
    }
}

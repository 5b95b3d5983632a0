/*
 * ErrorHandler whose logError does nothing. For ApiException it shows the server message as a
 * toast if showApiErrorToast is set, independently of showBaseToast, and passes the code and
 * message to mBlock.
 */
package app.error

import utils.showToast

open class ToastErrorHandler(
    private val showApiErrorToast: Boolean = true,
    private val showBaseToast:Boolean=true,
    private val mBlock: (Int, String, Throwable) -> Unit = { _, _, _ -> }) : ErrorHandler(showToast = showBaseToast, mBlock = mBlock) {

    override fun logError(e: Throwable) {}

    override fun onApiExceptionCall(apiException: ApiException) {
        if (showApiErrorToast) {
            showToast(apiException.errorMessage)
        }
        mBlock.invoke(apiException.errorCode, apiException.errorMessage, apiException)
    }
}

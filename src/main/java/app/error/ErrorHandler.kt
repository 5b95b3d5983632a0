/*
 * Classifies a Throwable passed to accept and reports it through mBlock as a code plus a message,
 * showing a localized toast when showToast allows. Network state is checked first, so any error
 * raised while offline becomes ERROR_NET whatever its type. HTTP, timeout, other IO and unknown
 * errors also map to ERROR_NET, except HTTP 429, which maps to ERROR_QUERY_LIMITED. ApiException
 * is passed whole to the subclass through onApiExceptionCall. Subclasses also decide what logError
 * does.
 */
package app.error

import app.language.LanguageManager
import app.log.SoraLog
import utils.isNetworkConnected
import utils.showToast
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

abstract class ErrorHandler(
    private val showToast: Boolean = true,
    private val mBlock: (Int, String, Throwable) -> Unit = { _, _, _ -> }
) : Consumer<Throwable> {

    companion object {
        const val ERROR_NET = -999
        /**
         * 服务器返回429时回调给 mBlock 的错误码
         */
        const val ERROR_QUERY_LIMITED = -1000
    }

    override fun accept(e: Throwable) {
        if (!isNetworkConnected()) {
            SoraLog.verbose("no net")
            val netErrorMessage = LanguageManager.getString("net_error_message_toast")
            mBlock.invoke(ERROR_NET,netErrorMessage,e)
            if (showToast) showToast(netErrorMessage)
            // Returning here skips logError, so errors raised while offline are never logged.
            return
        }
        if (e is HttpException) {
            SoraLog.verbose("HttpException")
            // The 429 toast is shown even when showToast is false, and both HTTP branches pass an
            // empty message to mBlock.
            if (e.code() == 429) {
                showToast(LanguageManager.getString("network_error_429"))
                mBlock.invoke(ERROR_QUERY_LIMITED, "", e)
            } else {
                if (showToast) {
                    showToast(LanguageManager.getString("net_error_message_toast"))
                }
                mBlock.invoke(ERROR_NET, "", e)
            }
            logError(e)
        } else if (e is SocketTimeoutException) {
            SoraLog.verbose("SocketTimeoutException")
            val netErrorMessage = LanguageManager.getString("net_error_message_toast")
            mBlock.invoke(ERROR_NET,netErrorMessage,e)
            logError(e)
            if (showToast) showToast(netErrorMessage)
        } else if (e is IOException) {
            SoraLog.verbose("IOException")
            val netErrorMessage = LanguageManager.getString("net_error_message_toast")
            mBlock.invoke(ERROR_NET,netErrorMessage,e)
            logError(e)
            if (showToast) showToast(netErrorMessage)
        } else if (e is ApiException) {
            SoraLog.verbose("ApiException : ${e.errorCode}")
            onApiExceptionCall(e)
        } else {
            val errorMessage = LanguageManager.getString("error_message_toast")
            mBlock.invoke(ERROR_NET,errorMessage,e)
            logError(e)
            SoraLog.verbose(errorMessage)
            if (showToast) {
                showToast(errorMessage)
            }
        }
    }

    abstract fun logError(e: Throwable)

    abstract fun onApiExceptionCall(apiException: ApiException)
}

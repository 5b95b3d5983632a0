/*
 * Turns API failures into reactions chosen by the exception's error code: toasts, logout, a
 * maintenance check, a forbidden-info dialog, and a call to mBlock with code, message and
 * throwable. onApiExceptionCall is the entry point. handleForbidden and showMaintenanceDialog use
 * the current AppCompatActivity, and fall back to a toast when there is none. The BlackListUtils
 * dialog-showing flag is set before the delayed dialog and cleared here only when no activity
 * turns up. Debug builds also print each logged error and report it when the network is connected.
 */
package app.net

import androidx.appcompat.app.AppCompatActivity
import app.config3.UserSession
import app.error.ApiException
import app.error.ErrorHandler
import app.monitor.WolfMonitor
import app.language.LanguageManager
import app.log.SoraLog as AppLog
import app.monitor2.WrappedThrowable
import app.util.NetworkMonitor
import utils.finishAndExitProcess
import utils.isDebugBuild
import app.util.mainHandler
import utils.showToast
import app.util.CurrentActivityHolder
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.interfaces.blacklist.BlackListInfo
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.gamecloud.torvinor.SdkLoginManager
import maintenance.MaintenanceHelper

/**
 * showToast controls the toast only for unlisted codes, and showCommonToast controls it only for
 * -100 and -100002. The defaults show both toasts and discard the callback.
 */
class ApiErrorHandler(
    private val showToast: Boolean = true,
    private val showCommonToast: Boolean = true,
    private val mBlock: (Int, String, Throwable) -> Unit = EmptyErrorCallback
) : ErrorHandler(showToast, mBlock) {


    /**
     * Default mBlock that ignores every error, so callers need not supply a callback.
     */
    private object EmptyErrorCallback : (Int, String, Throwable) -> Unit {
        override fun invoke(code: Int, message: String, throwable: Throwable) {
        }
    }

    private class BlackListCallback(
        private val onGetUserForbiddenInfo: () -> Unit,
        private val errMsg: String,
        private val onShown: () -> Unit
    ) : (BlackListInfo?) -> Unit {
        /**
         * Runs onGetUserForbiddenInfo before anything else; for -100004 that logs out and notifies
         * mBlock. It then marks the dialog as showing and waits 100 ms before looking for an
         * activity.
         */
        override fun invoke(info: BlackListInfo?) {
            // The user id is read before onGetUserForbiddenInfo runs, so it is captured before
            // that callback logs the user out.
            val userId = UserSession.getUserId()
            onGetUserForbiddenInfo()
            BlackListUtils.setDialogShowing(true)
            // Show the forbidden-info dialog after a short delay
            mainHandler.postDelayed({
                // The activity is looked up again because the current one may have changed while
                // the info was being fetched.
                val activity = CurrentActivityHolder.getInstance().getCurrentActivity() as? AppCompatActivity
                if (activity != null) {
                    BlackListUtils.showForbiddenInfoDialog(
                        activity, errMsg, info, userId, onShown, NoOpCallback
                    )
                } else {
                    // No dialog will appear, so the flag set above is cleared here; otherwise it
                    // would stay true.
                    BlackListUtils.setDialogShowing(false)
                    SdkLoginManager.instance.logoutWithoutConfirm()
                    showToast(errMsg)
                }
            }, 100)
        }
    }

    private object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    private class MaintenanceDialogAction(
        private val activity: AppCompatActivity
    ) : () -> Unit {
        /**
         * Passed to the maintenance check as its follow-up action. It waits 500 ms, then finishes
         * the activity and exits the process.
         */
        override fun invoke() {
            // Finish the activity after a short delay
            mainHandler.postDelayed({
                activity.finishAndExitProcess()
            }, 500)
        }
    }

    private fun handleForbidden(
        errMsg: String,
        onShown: () -> Unit,
        onGetUserForbiddenInfo: () -> Unit
    ) {
        val activity = CurrentActivityHolder.getInstance().getCurrentActivity() as? AppCompatActivity
        if (activity != null) {
            // The info arrives asynchronously, and BlackListCallback also accepts a null result.
            BlackListUtils.fetchForbiddenInfo(activity, BlackListCallback(
                onGetUserForbiddenInfo, errMsg, onShown
            ))
        } else {
            // On this path onGetUserForbiddenInfo never runs, so mBlock is not called, though the
            // user is still logged out.
            SdkLoginManager.instance.logoutWithoutConfirm()
            showToast(errMsg)
        }
    }

    private fun showMaintenanceDialog() {
        val activity = CurrentActivityHolder.getInstance().getCurrentActivity() as? AppCompatActivity
        if (activity != null) {
            // The dialog action keeps a reference to this activity and later finishes it.
            MaintenanceHelper.checkMaintenance(activity, MaintenanceDialogAction(activity))
        } else {
            showToast(LanguageManager.getString("zennorio_app_maintenance"))
        }
    }


    /**
     * Does nothing outside debug builds.
     */
    override fun logError(e: Throwable) {
        if (isDebugBuild()){
            e.printStackTrace()
            if (NetworkMonitor.isConnected()) {
                WolfMonitor.reportCrash(WrappedThrowable(e), Thread.currentThread())
            }
        }
    }

    /**
     * 统一错误异常处理
     */
    override fun onApiExceptionCall(exception: ApiException) {
        // -100 and -100002 are handled the same way: an optional toast, a logout without
        // confirmation, then the callback.
        when (exception.errorCode) {
            -100 -> {
                if (showCommonToast) {
                    showToast(exception.errorMessage)

                }
                //非法 退出登录
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock.invoke(exception.errorCode, exception.errorMessage, exception)
            }

            -100002 -> {
                if (showCommonToast) {
                    showToast(exception.errorMessage)
                }
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock.invoke(exception.errorCode, exception.errorMessage, exception)
            }

            -104999 -> {
                // The callback runs first. The dialog is posted to the main handler so that it
                // runs on the main thread even when this is called from another thread.
                mBlock.invoke(exception.errorCode, exception.errorMessage, exception)
                mainHandler.post { showMaintenanceDialog() }
            }

            -100004 -> {
                // mBlock is called with an empty message here, and only after the forbidden-info
                // fetch returns.
                handleForbidden(
                    errMsg = exception.errorMessage,
                    onShown = NoOpAction,
                    onGetUserForbiddenInfo = {
                        SdkLoginManager.instance.logoutWithoutConfirm()
                        mBlock.invoke(exception.errorCode, "", exception)
                    }
                )
            }

            2001 -> {
                // Forwards passErrorCode instead of errorCode, with no toast and no log.
                mBlock.invoke(exception.passErrorCode, exception.errorMessage, exception)
            }

            else -> {
                // For any other code the callback runs first, then the toast if showToast is set,
                // then a verbose log line.
                mBlock.invoke(exception.errorCode, exception.errorMessage, exception)
                if (showToast) {
                    showToast(exception.errorMessage)
                }
                AppLog.verbose("code:${exception.errorCode} msg:${exception.errorMessage}")
            }
        }
    }


}

/*
 * Builds the error and disconnect dialogs shown to the player. createErrorCodeDialog asks the
 * service's error code mapper how to present a code, then builds either a confirm dialog with the
 * mapper's texts or the fixed disconnect dialog. It yields null when the service or the mapper is
 * missing. createUnknownDialog falls back to a disconnect dialog in that case, and createTipDialog
 * reuses the confirm dialog with code 0 and no cancel button. Both private dialog classes hand the
 * back press to the given lambda, which runs with the dialog as its receiver.
 */
package app.dialog3

import androidx.appcompat.app.AppCompatActivity
import app.dialog.BackInterceptActivity
import app.language.LanguageManager

object DialogFactory {

    fun createErrorCodeDialog(
        activity: AppCompatActivity,
        code: Int,
        data: String? = null,
        backPressed: BackInterceptActivity.() -> Boolean,
    ): BackInterceptActivity? {
        val service = SdkHolderLocator.getService()
        val mapper = service?.obtainErrorCodeMapper()

        // The lambda gets a show flag and the title, message, confirm and cancel labels. When show
        // is false those texts are dropped and the generic disconnect dialog is built with the
        // code.
        return mapper?.handle(code) { show, title, msg, confirm, cancel ->
            if (show) {
                createConfirmDialog(activity, title, msg, confirm, cancel, code, backPressed)
            } else {
                createDisconnectDialog(activity, code, backPressed)
            }
        }
    }

    fun createUnknownDialog(
        activity: AppCompatActivity,
        code: Int,
        backPressed: BackInterceptActivity.() -> Boolean
    ): BackInterceptActivity =
        createErrorCodeDialog(activity, code, backPressed = backPressed) ?: createDisconnectDialog(activity, code, backPressed)

    fun createCloseGameDialog(
        activity: AppCompatActivity,
        code: Int,
        callback: BackInterceptActivity.() -> Boolean
    ): BackInterceptActivity? = createErrorCodeDialog(activity, code, backPressed = callback)

    fun createTipDialog(
        activity: AppCompatActivity,
        title: String?,
        msg: String?,
        confirm: String?,
        confirmColor: Int = 0,
        callback: BackInterceptActivity.() -> Boolean
    ): BackInterceptActivity = createConfirmDialog(activity, title, msg, confirm, null, 0, callback)

    fun createConfirmDialog(
        activity: AppCompatActivity,
        showTitle: String? = null,
        showMessage: String? = null,
        showConfirmText: String? = null,
        showCancelText: String? = null,
        code: Int = 0,
        backPressed: BackInterceptActivity.() -> Boolean
    ): BackInterceptActivity {
        return ConfirmDialog(
            backPressed,
            activity
        ).apply {
            if (!showTitle.isNullOrEmpty()) {
                setTitleText(showTitle)
            }
            if (!showMessage.isNullOrEmpty()) {
                setMessage(showMessage)
                // A nonzero code replaces the plain message set just above with a formatted string
                // built from the message and the code. Code 0 keeps the plain text.
                if (code != 0){
                    setMessage(LanguageManager.getFormattedString("game_common_error_message", showMessage, code))
                }
            }
            if (!showConfirmText.isNullOrEmpty()) {
                setConfirmText(showConfirmText)
            }
            // A null or empty cancel label hides the cancel button instead of showing it with
            // default text.
            if (showCancelText.isNullOrEmpty()) {
                setCancelVisible(false)
            } else {
                setCancelText(showCancelText)
            }
            // Touches outside the dialog do not cancel it.
            setCanceledOnTouchOutside(false)
        }
    }

    fun createDisconnectDialog(
        activity: AppCompatActivity,
        code: Int,
        backPressed: BackInterceptActivity.() -> Boolean
    ): BackInterceptActivity {
        return DisconnectDialog(
            backPressed,
            activity
        ).apply {
            // Title, message and button texts are fixed here. Only the code varies, and it is
            // formatted into the disconnect notice.
            setTitleText(LanguageManager.getString("network_disconnect"))
            setMessage(LanguageManager.getFormattedString("disconnect_notice", code))
            setConfirmText(LanguageManager.getString("exit"))
            setCanceledOnTouchOutside(false)
            setCancelVisible(false)
        }
    }

    private class DisconnectDialog(
        private val backPressed: BackInterceptActivity.() -> Boolean,
        private val activity: AppCompatActivity
    ) : BackInterceptActivity(activity) {

        /**
         * The dialog passes itself as the receiver of the caller's lambda and returns the lambda's
         * Boolean as the intercept result.
         */
        override fun interceptBack(): Boolean {
            return backPressed.invoke(this)
        }

    }

    private class ConfirmDialog(
        private val backPressed: BackInterceptActivity.() -> Boolean,
        private val activity: AppCompatActivity
    ) : BackInterceptActivity(activity) {

        override fun interceptBack(): Boolean {
            return backPressed.invoke(this)
        }

    }

}

/*
 * Opens a confirmation dialog over the top activity with the cancel button hidden, a fixed
 * positive-button label and title, and a two-paragraph Chinese agreement text. It matches
 * PrivacyDialogAction except for its shorter message.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageRemarkDialog as ConfirmDialog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import lifecycle.ActivityStack

object UserAgreementDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e878", 0)) {
                runtimeDirector.invocationDispatch("-533e878", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }

        // Fails with NullPointerException when no activity is on the stack, and with
        // ClassCastException when the top one is not an AppCompatActivity.
        ConfirmDialog(ActivityStack.topActivity()!! as AppCompatActivity).apply {
            setShowCancelButton(false)
            positiveButtonText = "知道了"
            title = "XXXX规则"
            // The "\n" splits the message into two paragraphs; unlike PrivacyDialogAction's text,
            // the first does not start with indenting spaces.
            setMessage("欢迎使用示例应用App！在您使用示例应用App产品或服务前，请认真阅读并充分理解示例应用用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容。")

        }.show()
    }
}

/*
 * Opens a confirmation dialog on the top activity with the cancel button hidden, a fixed title and
 * a long fixed Chinese agreement text. UserAgreementDialogAction builds the same dialog with a
 * shorter message. Both are no-argument callables that first give m__m the chance to take the
 * call.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog.MessageRemarkDialog as ConfirmDialog
import com.landaren.hotfix.runtime.patch.EmptyArgs
import lifecycle.ActivityStack

object PrivacyDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun invoke() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e877", 0)) {
                runtimeDirector.invocationDispatch("-533e877", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }

        // The top activity must exist and be an AppCompatActivity. Otherwise the !! throws
        // NullPointerException, or the cast throws ClassCastException, before any dialog is built.
        ConfirmDialog(ActivityStack.topActivity()!! as AppCompatActivity).apply {
            // All properties are set inside apply before show(), so the dialog is fully configured
            // when it appears.
            setShowCancelButton(false)
            positiveButtonText = "知道了"
            title = "XXXX规则"
            setMessage("    欢迎使用示例应用App！在您使用示例应用App产品或服务前，请认真阅读并充分理解示例应用用户协议及隐私政策。当您点击同意并开始使用产品服务时，  即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。\n" +
                    "当您点击同意并开始使用产品服务时服务时即表示你已理解并同意该条款容。\n" +
                    "    当您点击同意并开始使用产品服时即表示你已理解并同意该条款内容，该条款将对你产生法律约束力。当您点击同意并开始使用产品服务约并分理解示例应用用户协议及隐私政法律约并分理解")

        }.show()
    }
}

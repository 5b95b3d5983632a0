/*
 * When invoked, shows a blocking one-button dialog with the given message, keeps at most one on
 * screen through the isShowing flag, and clears the login state when the user confirms.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.app.Dialog
import com.landaren.combo.MHYCombo
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref

object TokenInvalidAction {
    @JvmField
    var isShowing = false

    operator fun invoke(
        activity: Activity,
        errorMessage: String,
        mismatchCallback: (() -> Unit)? = null
    ) {
        val runtimeParams = arrayOf<Any?>(activity, errorMessage, mismatchCallback)
        var runtimeDirector = m__m
        runtimeParams?.let {
            // Unlike the hooks elsewhere, the argument array goes to the dispatcher without a
            // copy.
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                runtimeDirector!!.invocationDispatch(0, this, it)
                return
            }
        }
        // This first trace event is recorded on every call, even when a dialog is already showing.
        CommonTracker.tracePayment(
            CommonTracker.PaymentEvent(2, 1)
        )
        if (!isShowing) {
            // The click handler is built before the dialog exists, so it reaches the dialog
            // through this holder, which also fills before show.
            val dialog = Ref.ObjectRef<Dialog>()
            OneButtonDialog(
                activity,
                {
                    var runtimeParams = arrayOf<Any?>(mismatchCallback, dialog)
                    var runtimeDirector = m__m
                    runtimeParams?.let {
                        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                            runtimeDirector!!.invocationDispatch(1, null, it)
                            return@OneButtonDialog
                        }
                    }
                    // Order on confirm: the caller's callback, then clearing the login state,
                    // dismissing, resetting the flag, and the second trace event.
                    mismatchCallback?.invoke()
                    (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
                    dialog.element?.dismiss()
                    isShowing = false
                    CommonTracker.tracePayment(
                        CommonTracker.PaymentEvent(2, 2)
                    )
                }, errorMessage, MultiLangManager.getString("login_again")
            ).also { dialog.element = it }.show()
            // With cancel and outside touches turned off, only the button path resets isShowing.
            dialog.element?.setCanceledOnTouchOutside(false)
            dialog.element?.setCancelable(false)
            isShowing = true
        }
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}

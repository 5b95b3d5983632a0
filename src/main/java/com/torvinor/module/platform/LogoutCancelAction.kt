/*
 * Acts as the cancel button of the logout dialog: it dismisses the dialog, clears the handler's
 * dialog reference, and reports logout result -105 through CallbackManager, unless m__m redirects
 * index 0.
 */
package com.torvinor.module.platform

import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LogoutCancelAction(private val dialog: EnsureTwoBtnDialog, private val platformHandler: PlatformHandler) : () -> Unit {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf<Any?>())
                return
            }
        }
        dialog.dismiss()
        platformHandler.logoutDialog = null
        CallbackManager.instance.callLogoutResult(-105, "user logout cancel in combo")
    }
}

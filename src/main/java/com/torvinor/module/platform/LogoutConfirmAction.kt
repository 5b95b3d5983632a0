/*
 * Acts as the confirm button of the logout dialog: it dismisses the dialog, clears
 * platformHandler.logoutDialog, then asks temp to log out; if m__m redirects index 0, the body is
 * skipped.
 */
package com.torvinor.module.platform

import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LogoutConfirmAction(private val dialog: EnsureTwoBtnDialog, private val platformHandler: PlatformHandler, private val temp: PlatformTemp) : () -> Unit {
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
        temp.logout()
    }
}

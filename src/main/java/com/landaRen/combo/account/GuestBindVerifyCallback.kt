/*
 * Reports the combo verify that follows a guest phone bind. Success only tells the caller, and the
 * verify entity is not used. Failure tells the caller and then opens a re-login alert driven by
 * GuestBindAlertAction.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GuestBindVerifyCallback(
    private val callback: IAccountModule.IGuestBindCallback
) : ComboLoginManager.IComboLoginVerifyCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onFailed(code: Int, message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(code, message))
                return
            }
        }
        callback.onFailed(code, RuntimeException(message))
        // The alert shares the same callback, so confirming it calls onFailed a second time, that
        // time with code -999.
        CommonUIManager.showDefaultAlert(
            PlatformTools.getString("combo_re_login"),
            PlatformTools.getString("combo_platform_ensure"),
            true, GuestBindAlertAction(callback)
        )
    }

    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(verifyEntity))
                return
            }
        }
        callback.onSuccess("miHoYo sdk guest bind phone success.")
    }
}

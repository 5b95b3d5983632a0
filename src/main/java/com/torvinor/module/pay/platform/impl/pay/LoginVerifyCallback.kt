/*
 * Completes the bind flow started by BindStateCallback. After login verification succeeds, the
 * verified entity is stored as updated user data and the bound action runs. On failure, the same
 * code -107 as a cancelled bind is reported with a different message key, and the executor's
 * preload is cleared.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.platform.PlatformApiServer
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.account.ComboLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class LoginVerifyCallback(private val bindCallback: BindStateCallback) :
    ComboLoginManager.IComboLoginVerifyCallback {

    /**
     * Redirects by index as in BindStateCallback: 0 for onSuccess and 1 for onFailed.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(verifyEntity))
            return
        }
        val map = verifyEntity.toMap()
        PayPlatformHandler.setUpdateUserData(map)
        bindCallback.action()
    }

    override fun onFailed(code: Int, message: String) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(code, message))
            return
        }
        bindCallback.callback?.let {
            it.callback(-107, "mdk pay failed cause: 游戏切换账号失败.", MDKTools.getString("pay_failed_binding_failed"))
        }
        bindCallback.executor.clearPreloadWeb()
    }

}

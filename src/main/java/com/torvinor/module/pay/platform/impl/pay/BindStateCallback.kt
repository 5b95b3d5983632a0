/*
 * Handles the result of binding an account before payment. On success it sends a non-guest login
 * payload to ComboLoginManager.loginVerify, and LoginVerifyCallback continues from there. On
 * failure it reports code -107 and clears the executor's preload.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class BindStateCallback(
    val executor: AbstractPayExecutor,
    val action: () -> Unit,
    val callback: IInvokeCallback?
) : BindCallback {

    /**
     * Each method checks this director first. If it is set and reports a redirect for the method's
     * index, the call and its arguments go to it and the body is skipped.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onSuccess(accountId: String?, uid: String?, token: String?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(accountId, uid, token))
            return
        }
        val info = JSONObject()
        info.put("uid", uid)
        info.put("token", token)
        info.put("guest", false)
        // LoginVerifyCallback holds this instance so it can later reach action, callback and
        // executor.
        ComboLoginManager.loginVerify(info, LoginVerifyCallback(this))
    }

    override fun onFailed(msg: String?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(msg))
            return
        }
        callback?.let {
            it.callback(-107, "mdk pay failed cause: 游客账号取消绑定.", MDKTools.getString("pay_failed_binding_cancelled"))
        }
        executor.clearPreloadWeb()
    }
}

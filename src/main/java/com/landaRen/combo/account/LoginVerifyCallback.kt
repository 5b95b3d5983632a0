/*
 * Completes login verification. A successful response is converted to UserData, filled in with
 * fields from the extension JSON given at construction, and stored as SDKData's current user
 * before the caller's callback is told. A null entity is reported as code -999. A request failure
 * passes its code and message to the callback and then to LoginFlowTracker.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.data.UserData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class LoginVerifyCallback(
    private val callback: ComboLoginManager.IComboLoginVerifyCallback,
    private val extensionParams: JSONObject
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity?) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(entity)
            )
            return
        }
        if (entity == null) {
            callback.onFailed(-999, "verify error, callback entity is null!")
            return
        }

        val userData: UserData = entity.toUserData()
        //SDK的扩展字段
        extensionParams.opt("guest")?.run {
            userData.guest = this as Boolean
        }
        extensionParams.opt("token")?.run {
            userData.channelToken = this as String
        }
        extensionParams.opt("is_new_register")?.run {
            userData.isNewAccount = this as Boolean
        }
        // The user is stored before onSuccess is called, so the callback can already read it from
        // SDKData.
        SDKData.instance.userData = userData

        callback.onSuccess(entity)

    }

    override fun onFailure(code: Int, t: Throwable) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(1)) {
            modifyRuntimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(Integer.valueOf(code), t)
            )
            return
        }
        // A throwable without a message is reported with an empty string.
        val message = t.message ?: ""
        callback.onFailed(code, message)
        LoginFlowTracker.comboLoginErrorReport(code, t)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

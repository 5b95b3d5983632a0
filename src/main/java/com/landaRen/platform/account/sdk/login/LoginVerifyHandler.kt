/*
 * Consumes the session verify response for a normal login. A successful response without user info
 * saves the account and reports success at once. With user info, the account is refreshed first;
 * it is then either saved and reported or, if real-name action is required, made current and
 * passed to the real-name flow or failed with a real-name code. A token-invalid or -3001 response
 * logs the account out with LogoutType.DELETE, through a custom handler when one is set, and fails
 * with -100.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

class LoginVerifyHandler(
    private val account: Account,
    private val callback: ILoginCallback?,
    private val activity: Activity?
) : (CommonResponse<LoginVerifyEntity>) -> Unit {

    override fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            if (it.data?.userInfoEntity == null) {
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
                return
            }

            // should save the information attach to the account
            account.update(
                it.data!!.needRealPerson,
                null,
                it.data!!.newToken,
                it.data!!.userInfoEntity
            )
            val needRealNameInfo = it.data!!.realNameInfoEntity
            if (needRealNameInfo != null && needRealNameInfo.required) {
                // Made current but not saved here; when the real-name flow finishes,
                // LoginVerifyRealNameHandler reports whatever account is current then.
                PorteAccountManager.setCurrentAccount(account, false)
                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        needRealNameInfo.actionType,
                        needRealNameInfo.actionTicket,
                        callback,
                        LoginVerifyRealNameHandler(callback),
                    )
                } else {
                    // -20023: real name must be added, -20024: real name must be updated
                    val code = when (needRealNameInfo.actionType) {
                        "add_realname" -> -20023
                        "update_realname" -> -20024
                        else -> -20000
                    }
                    // Without the built-in real-name UI the caller gets -20023 for add_realname,
                    // -20024 for update_realname or -20000 otherwise, with the ticket as message.
                    callback?.onFailed(code, needRealNameInfo.actionTicket ?: "")
                }
                val keys = mapOf(
                    "msg" to "need realname",
                    "action_type" to needRealNameInfo.actionType
                )
                PorteH5logUtils.report(
                    module = "login",
                    function = "verify",
                    extraData = keys,
                )
                return
            }
            // Saved before onSuccess, matching the no-user-info path above.
            PorteAccountManager.saveAccount(account)
            callback?.onSuccess(account)
        } else {
            when {
                it.isTokenInvalid || it.retCode == -3001 -> {
                    // A custom logout handler replaces LoginManager.logout entirely; either way
                    // -100 is reported afterwards.
                    if (PorteCustomUIHelper.getLogoutHandler() != null) {
                        PorteCustomUIHelper.getLogoutHandler()?.invoke(LogoutType.DELETE, account)
                    } else {
                        LoginManager.logout(LogoutType.DELETE, account, null)
                    }
                    callback?.onFailed(-100, "登录态失效，请重新登录")
                }
                else -> {
                    // Other failures pass the server code and message through, falling back to
                    // LOGIN_RESPONSE_RET_ERROR and a network message.
                    callback?.onFailed(
                        it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                        it.message ?: "网络异常，请检查网络环境后再试"
                    )
                }
            }
        }
    }
}

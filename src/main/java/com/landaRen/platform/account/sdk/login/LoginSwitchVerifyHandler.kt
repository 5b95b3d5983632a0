/*
 * Consumes the session verify response when switching to a stored account. A success either goes
 * straight to LoginManager.checkSwitchAccountMys or first refreshes the account from the returned
 * data. When real-name action is required, it diverts to the real-name flow or fails with a
 * real-name error code instead. Token-invalid, -3001 and -3283 responses clear web tokens and
 * delete the stored account before failing with -100; other failures pass the server code and
 * message through.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.db.AccountDao
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

class LoginSwitchVerifyHandler(
    private val account: Account,
    private val activity: Activity?,
    private val callback: ILoginCallback?
) : (CommonResponse<LoginVerifyEntity>) -> Unit {

    override fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            // Without user info nothing is merged, so the account goes to the switch check
            // unchanged.
            if (it.data?.userInfoEntity == null) {
                LoginManager.checkSwitchAccountMys(
                    account,
                    LoginSwitchSaveAndNotify(account, callback),
                    LoginSwitchNotifyFailure(callback)
                )
                return
            }
            // Merges the new token, real-person flag and user info into the account; the second
            // argument is always null here.
            account.update(
                it.data!!.needRealPerson,
                null,
                it.data!!.newToken,
                it.data!!.userInfoEntity
            )
            val needRealNameInfo = it.data!!.realNameInfoEntity
            if (needRealNameInfo != null && needRealNameInfo.required) {
                // The account becomes current, with isLogin false, before either real-name branch
                // runs.
                PorteAccountManager.setCurrentAccount(account, isLogin = false)

                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        needRealNameInfo.actionType,
                        needRealNameInfo.actionTicket,
                        callback,
                        LoginSwitchNotifyCurrent(callback)
                    )
                } else {
                    // -20023: real name must be added, -20024: real name must be updated
                    val code = when (needRealNameInfo.actionType) {
                        "add_realname" -> -20023
                        "update_realname" -> -20024
                        else -> -20000
                    }
                    // For example "update_realname" fails with -20024 and the ticket as message;
                    // an unknown type gives -20000.
                    callback?.onFailed(code, needRealNameInfo.actionTicket ?: "")
                }
                val keys = mapOf(
                    "msg" to "need realname",
                    "action_type" to needRealNameInfo.actionType
                )
                PorteH5logUtils.report(
                    module = "login",
                    function = "mys_account_list_verify",
                    extraData = keys,
                )
                return
            }

            // No real-name action is needed, so the refreshed account takes the same switch check
            // as the no-user-info case.
            LoginManager.checkSwitchAccountMys(
                account,
                LoginSwitchSaveAndNotify(account, callback),
                LoginSwitchNotifyFailure(callback)
            )
        } else {
            when {
                it.isTokenInvalid || it.retCode == -3001 -> {
                    // Tokens are cleared even when mid is null; the stored row is deleted only for
                    // a non-empty mid.
                    PorteTokenManager.clearWebTokens(account.mid ?: "")
                    if (!account.mid.isNullOrEmpty()) {
                        account.mid?.let {
                            AccountDao.delete(it, account.loginType)
                        }
                    }
                    callback?.onFailed(-100, "登录态失效，请重新登录")
                }
                it.retCode == -3283 -> {
                    PorteTokenManager.clearWebTokens(account.mid ?: "")
                    if (!account.mid.isNullOrEmpty()) {
                        account.mid?.let {
                            AccountDao.delete(it, account.loginType)
                        }
                    }
                    // Same cleanup as above, but the server message is preferred when present.
                    callback?.onFailed(-100, it.message ?: "登录态失效，请重新登录")
                }
                else -> {
                    // A null retCode falls back to ErrorCode.LOGIN_RESPONSE_RET_ERROR.
                    callback?.onFailed(
                        it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                        it.message ?: "网络异常，请检查网络环境后再试"
                    )
                }
            }
        }
    }
}

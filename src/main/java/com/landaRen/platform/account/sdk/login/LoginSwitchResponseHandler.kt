/*
 * Turns the server reply to verifying an account the user is switching to into an outcome for the
 * callback. On success, a reply without user info goes straight to
 * LoginManager.checkSwitchAccountMys, which gets one action to save and report the account and one
 * to report failure. A reply with user info first updates the account, then either enters
 * real-name handling or runs the same check with the Retry actions. Failed replies pass the server
 * code through. Invalid-token replies, code -3001 and code -3283 instead clear the account's web
 * tokens and stored record before reporting -100.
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

/**
 * The same account instance is handed to the deferred save actions, so whatever update sets on it
 * is what they later save.
 */
internal class LoginSwitchResponseHandler(
    private val account: Account,
    private val activity: Activity,
    private val callback: ILoginCallback?
) : Function1<CommonResponse<LoginVerifyEntity>, Unit> {

    override operator fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            // With no user info in the reply, nothing is updated, and the account only goes
            // through checkSwitchAccountMys with the plain save and failure actions.
            if (it.data?.userInfoEntity == null) {
                LoginManager.checkSwitchAccountMys(
                    account,
                    LoginSwitchSaveAndNotify(
                        account,
                        callback
                    ),
                    LoginSwitchNotifyFailure(
                        callback
                    )
                )
                // Returning here keeps the update and real-name branch below from running on a
                // reply without user info.
                return
            }
            account.update(
                it.data?.needRealPerson,
                tokenEntity = it.data?.newToken,
                userInfoEntity = it.data?.userInfoEntity
            )
            val realNameInfoEntity = it.data?.realNameInfoEntity
            // Only an explicit true counts, so a null entity or a null required falls through to
            // the ordinary check further down.
            if (realNameInfoEntity?.required == true) {
                // The account becomes current with isLogin false first, so
                // LoginSwitchNotifyCurrent reports the current account once real-name succeeds.
                PorteAccountManager.setCurrentAccount(account, isLogin = false)
                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        actionType = realNameInfoEntity.actionType,
                        actionTicket = realNameInfoEntity.actionTicket,
                        loginCallback = callback,
                        successAction = LoginSwitchNotifyCurrent(callback)
                    )
                } else {
                    // Without the real-name UI, the action type is mapped to a code:
                    // "update_realname" gives -20024, and any unknown type gives -20000. The
                    // ticket, or empty text, is sent as the message.
                    val errCode = when (realNameInfoEntity.actionType) {
                        "add_realname" -> -20023
                        "update_realname" -> -20024
                        else -> -20000
                    }
                    callback?.onFailed(errCode, realNameInfoEntity.actionTicket ?: "")
                }

                // This is logged on both real-name paths, after the UI is started or the failure
                // is sent.
                PorteH5logUtils.report(
                    module = "login",
                    function = "mys_account_list_verify",
                    extraData = mapOf(
                        "msg" to "need realname",
                        "action_type" to realNameInfoEntity.actionType
                    ),
                )
                return
            }
            // Even after a full update, the account still goes through checkSwitchAccountMys, this
            // time with the Retry actions as outcomes.
            LoginManager.checkSwitchAccountMys(
                account,
                LoginSwitchSaveAndNotifyRetry(
                    account,
                    callback
                ),
                LoginSwitchNotifyFailureRetry(
                    callback
                )
            )
        } else if (!it.isTokenInvalid && it.retCode != -3001) {
            // Reached when the reply failed but is neither token-invalid nor code -3001. Any code
            // other than -3283 is passed through, falling back to
            // ErrorCode.LOGIN_RESPONSE_RET_ERROR when null.
            val loginCancel = when (it.retCode) {
                -3283 -> {
                    // Code -3283 clears like an invalid token but keeps the server message when
                    // one is present.
                    PorteTokenManager.clearWebTokens(account.mid ?: "")
                    if (!account.mid.isNullOrEmpty()) {
                        account.mid?.run { AccountDao.delete(this, account.loginType) }
                    }
                    callback?.onFailed(-100, it.message ?: "登录态失效，请重新登录")
                    // Returning here skips the generic onFailed call below, so the callback hears
                    // only once.
                    return
                }
                else -> it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR
            }
            callback?.onFailed(loginCancel, it.message ?: "网络异常，请检查网络环境后再试")
        } else {
            // Token-invalid replies and code -3001 clear the account's web tokens and stored
            // record, then report -100 with a fixed message.
            PorteTokenManager.clearWebTokens(account.mid ?: "")
            if (!account.mid.isNullOrEmpty()) {
                account.mid?.run { AccountDao.delete(this, account.loginType) }
            }
            callback?.onFailed(-100, "登录态失效，请重新登录")
        }
    }
}

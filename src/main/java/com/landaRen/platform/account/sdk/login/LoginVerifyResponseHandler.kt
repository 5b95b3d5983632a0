/*
 * Turns the server reply to verifying a stored account's login into an outcome for the callback.
 * On success, the account is either saved and reported directly or, when real-name confirmation is
 * required, made current and handed to the real-name flow or failed with a mapped code. Failed
 * replies pass the server code through. Invalid-token replies and code -3001 instead clear the
 * account and report -100.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginVerifyResponseHandler(
    private val account: Account,
    private val callback: ILoginCallback?,
    private val activity: Activity
) : Function1<CommonResponse<LoginVerifyEntity>, Unit> {

    override operator fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            // Without user info, the account is saved as it stands, with no update from the reply.
            if (it.data?.userInfoEntity == null) {
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
                return
            }
            account.update(
                it.data?.needRealPerson,
                tokenEntity = it.data?.newToken,
                userInfoEntity = it.data?.userInfoEntity
            )
            val realNameInfoEntity = it.data?.realNameInfoEntity
            // Only an explicit true starts real-name handling; otherwise the updated account is
            // saved and reported below.
            if (realNameInfoEntity?.required == true) {
                // Made current with isLogin false so that LoginVerifyCurrentSuccess reports the
                // current account once real-name succeeds.
                PorteAccountManager.setCurrentAccount(account, isLogin = false)
                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        actionType = realNameInfoEntity.actionType,
                        actionTicket = realNameInfoEntity.actionTicket,
                        loginCallback = callback,
                        successAction = LoginVerifyCurrentSuccess(callback)
                    )
                } else {
                    // The mapping matches the switch handler: "add_realname" gives -20023, and
                    // unknown types give -20000. The ticket, or empty text, goes out as the
                    // message.
                    val errCode = when (realNameInfoEntity.actionType) {
                        "add_realname" -> -20023
                        "update_realname" -> -20024
                        else -> -20000
                    }
                    callback?.onFailed(errCode, realNameInfoEntity.actionTicket ?: "")
                }

                // Logged under function "verify" after either real-name path.
                PorteH5logUtils.report(
                    module = "login",
                    function = "verify",
                    extraData = mapOf(
                        "msg" to "need realname",
                        "action_type" to realNameInfoEntity.actionType
                    ),
                )
                return
            }
            PorteAccountManager.saveAccount(account)
            callback?.onSuccess(account)
        } else if (!it.isTokenInvalid && it.retCode != -3001) {
            // A null retCode falls back to ErrorCode.LOGIN_RESPONSE_RET_ERROR, and a null message
            // falls back to a fixed network-error text.
            callback?.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
        } else {
            // Token-invalid replies and code -3001 clear the account by mid and login type, with
            // deleteDao set, before -100 is reported.
            PorteAccountManager.clearAccount(account.mid, account.loginType, deleteDao = true)
            callback?.onFailed(-100, "登录态失效，请重新登录")
        }
    }
}

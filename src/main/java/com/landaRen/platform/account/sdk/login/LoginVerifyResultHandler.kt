/*
 * Handles the server reply to a login session verify, choosing success, a real-name step, forced
 * logout or plain failure. On success the account is either saved as is or first refreshed with
 * the returned token and user info. If real-name is then required, LoginManager.loginRealName
 * takes over with a LoginVerifySuccessAction that reports success later. Replies meaning an
 * invalid token also log the account out locally.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.entity.LoginVerifyEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import kotlin.jvm.internal.Lambda

internal class LoginVerifyResultHandler(
    private val account: Account,
    private val callback: ILoginCallback?,
    private val activity: Activity
) : Lambda<Unit>(1), Function1<CommonResponse<LoginVerifyEntity>, Unit> {
    override fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            // Without user info in the reply the account is kept unchanged, and a null data counts
            // the same way.
            if (it.data?.userInfoEntity == null) {
                PorteAccountManager.saveAccount(account)
                callback?.onSuccess(account)
            } else {
                account.update(
                    needRealPerson = it.data.needRealPerson,
                    tokenEntity = it.data.newToken,
                    userInfoEntity = it.data.userInfoEntity
                )
                val realNameInfo = it.data.realNameInfoEntity
                // need realname
                if (realNameInfo?.required == true) {
                    // The account becomes current but is not saved here; LoginVerifySuccessAction
                    // reads the current account back when the real-name step completes.
                    PorteAccountManager.setCurrentAccount(account, false)
                    if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                        LoginManager.loginRealName(
                            activity,
                            null,
                            realNameInfo.actionType,
                            realNameInfo.actionTicket,
                            callback,
                            LoginVerifySuccessAction(callback)
                        )
                    } else {
                        // With the built-in real-name UI off, the caller gets the step as an
                        // error: for example actionType update_realname gives -20024 with the
                        // action ticket (or empty) as message, and unknown types give -20000.
                        callback?.onFailed(
                            when (realNameInfo.actionType) {
                                "add_realname" -> -20023
                                "update_realname" -> -20024
                                else -> -20000
                            },
                            realNameInfo.actionTicket ?: ""
                        )
                    }
                    PorteH5logUtils.report(
                        "login",
                        "verify",
                        mapOf(
                            "msg" to "need realname",
                            "action_type" to realNameInfo.actionType
                        )
                    )
                } else {
                    PorteAccountManager.saveAccount(account)
                    callback?.onSuccess(account)
                }
            }

        } else {
            if (it.isTokenInvalid ||
                it.retCode == -3001
            ) {
                // token无效，需要退出本地登录态
                if (PorteCustomUIHelper.getLogoutHandler() != null) {
                    // A custom logout handler, when set, replaces the default DELETE logout;
                    // either way the caller then gets -100.
                    PorteCustomUIHelper.getLogoutHandler()?.invoke(LogoutType.DELETE, account)
                } else {
                    LoginManager.logout(LogoutType.DELETE, account, null)
                }
                callback?.onFailed(
                    -100,
                    "登录态失效，请重新登录"
                )
            } else {
                // A missing retCode or message falls back to -20010 and the network message.
                callback?.onFailed(
                    it.retCode ?: -20010,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}

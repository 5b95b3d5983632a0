/*
 * Turns the server's verify reply for a switched-to account into one outcome for the login
 * callback. On success without user info, it goes straight to LoginManager.checkSwitchAccountMys.
 * With user info, it first updates the account, then either starts real-name handling or makes the
 * same check with the saving actions. Expired or -3283 failures clear the account's web tokens and
 * stored record and then report -100. Other failures forward the server's code.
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
 * @Bean: SwitchAccountResponseHandler
 */
internal class SwitchAccountResponseHandler(
    private val account: Account,
    private val activity: Activity,
    private val callback: ILoginCallback?
) : (CommonResponse<LoginVerifyEntity>) -> Unit {
    override fun invoke(it: CommonResponse<LoginVerifyEntity>) {
        if (it.isSuccess) {
            // Here the account is not updated, and checkSwitchAccountMys chooses between saving it
            // as it is and failing with -20080.
            if (it.data?.userInfoEntity == null) {
                LoginManager.checkSwitchAccountMys(
                    account,
                    SwitchAccountNoInfoSaveAction(account, callback),
                    SwitchAccountNoInfoFailAction(callback)
                )
                return
            }

            // Copies the real-person flag, new token and user info into the account before any
            // branch below sets or saves it.
            account.update(
                it.data.needRealPerson,
                tokenEntity = it.data.newToken,
                userInfoEntity = it.data.userInfoEntity
            )
            //检测是否需要实名信息
            if (it.data.realNameInfoEntity?.required == true) {
                // Set as current first so that SwitchAccountCurrentAction can later hand this
                // updated account to the callback.
                PorteAccountManager.setCurrentAccount(account, false)
                if (PorteCustomUIHelper.isLoginRealNameEnable()) {
                    LoginManager.loginRealName(
                        activity,
                        null,
                        it.data.realNameInfoEntity.actionType,
                        it.data.realNameInfoEntity.actionTicket,
                        callback,
                        SwitchAccountCurrentAction(callback)
                    )
                } else {
                    // Without the real-name screen, the caller gets a code for the action type,
                    // for example "update_realname" gives -20024, and the ticket (or an empty
                    // string) as the message.
                    callback?.onFailed(
                        when (it.data.realNameInfoEntity.actionType) {
                            "add_realname" -> -20023
                            "update_realname" -> -20024
                            else -> -20000
                        }, it.data.realNameInfoEntity.actionTicket ?: ""
                    )
                }
                //上报一个日志
                PorteH5logUtils.report(
                    "login", "mys_account_list_verify", mapOf(
                        "msg" to "need realname",
                        "action_type" to it.data.realNameInfoEntity.actionType
                    )
                )
                // Returning skips the checkSwitchAccountMys call below.
                return
            }
            LoginManager.checkSwitchAccountMys(
                account,
                SwitchAccountSaveAction(account, callback),
                SwitchAccountFailAction(callback)
            )
        } else {
            // An invalid token and -3001 both count as expired and get the fixed re-login message;
            // -3283 gets the same cleanup but prefers the server's message.
            val expired = it.isTokenInvalid || it.retCode == -3001
            if (
                expired ||
                it.retCode == -3283
            ) {
                PorteTokenManager.clearWebTokens(account.mid ?: "")
                //删除登录态失效的账号
                val mid = account.mid
                // The stored record is removed only when mid is non-empty, keyed by mid and login
                // type.
                if (!mid.isNullOrEmpty()) {
                    AccountDao.delete(mid, account.loginType)
                }
                callback?.onFailed(
                    -100,
                    if (expired) "登录态失效，请重新登录" else it.message ?: "登录态失效，请重新登录"
                )
            } else {
                // A null retCode falls back to ErrorCode.LOGIN_RESPONSE_RET_ERROR, and a null
                // message falls back to a fixed default.
                callback?.onFailed(
                    it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}

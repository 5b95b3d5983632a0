/*
 * Handles the parsed response of the game-token login. On success, the returned data goes to
 * LoginManager.afterGameTokenLogin together with the account id, login type, account type and
 * nickname given at construction. An invalid-token reply clears the stored account and then fails
 * the callback. Any other reply fails the callback with a fallback code.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import kotlin.Function1

internal class LoginByGameTokenResult(
    private val activity: Activity,
    private val accountId: Int,
    private val loginType: Int?,
    private val accountType: Int?,
    private val nickName: String?,
    private val callback: ILoginCallback?
) : Function1<CommonResponse<GetTokenByOldTokenEntity>, Unit> {

    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        if (it.isSuccess) {
            // accountId is held as an Int but is passed on in string form.
            LoginManager.afterGameTokenLogin(
                activity, accountId.toString(), loginType, accountType,
                nickName, it.data, callback
            )
        } else if (it.isTokenInvalid) {
            // 登录态无效
            PorteAccountManager.clearAccount(
                accountId.toString(),
                loginType ?: LoginType.UN_KNOWN.type,
                true
            )
            // This runs after clearAccount, so the account is already cleared when the caller
            // learns of the failure; a null retCode becomes -100.
            callback?.onFailed(
                it.retCode ?: -100,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}

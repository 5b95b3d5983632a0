/*
 * Wraps two authorization calls to the login service. createAuthTicket needs an initialised SDK
 * and a logged-in account, whose token and mid go in a cookie next to a signed body of package
 * name, signature and authorize key. It returns the ticket or an error through the callback and
 * logs the account out on an invalid token. getAuthLoginConfig asks the CDN host with only the
 * signed authorize key. It passes the app id, display name and icon to a five-argument lambda,
 * with 0 for success and -1 for any failure.
 */
package com.landaren.platform.account.sdk.login.auth

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.bean.BelnoLorInfo
import com.landaren.platform.account.sdk.callback.IActionTicketCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.login.LoginApiService
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteLogUtils

/**
 * Keeps no state; each call builds its own service and request.
 */
object AuthCalled {

    /**
     * 创建授权码
     * @param authInfo 授权信息
     * @param callback 结果回调
     */
    fun createAuthTicket(authInfo: BelnoLorInfo, callback: IActionTicketCallback?) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }
        val currentAccount = PorteAccountManager.getLoggedAccount() ?: run {
            callback?.onFailed(ErrorCode.NO_ACCOUNT_ERROR, "登录态失效，请重新登录")
            return
        }
        // When no service is returned, the method returns and no callback fires.
        val loginService = HttpUtils.create(
            LoginApiService::class.java,
            baseUrl = PorteInfo.loginBaseUrl
        ) ?: return

        // Example: token abc with mid 42 gives "stoken=abc;mid=42".
        val cookie = "stoken=${currentAccount.tokenStr};mid=${currentAccount.mid}"
        val request = hashMapOf(
            "package_name" to authInfo.packageName,
            "signature" to authInfo.signature,
            "authorize_key" to authInfo.authKey,
        )
        // The same map feeds both the signature and the body, so the sign is computed from exactly
        // these three fields.
        loginService
            .createAuthTicket(
                sign = RequestUtils.createSign(request),
                cookie = cookie,
                body = RequestUtils.createBody(request),
            )
            .dispatchDefault()
            .progressSubscribe(
                RequestStage.VERIFY.value,
                {
                    if (it.isSuccess) {
                        // A success without data still succeeds, with an empty ticket.
                        callback?.onSuccess(it.data?.ticket ?: "")
                    } else if (it.isTokenInvalid) {
                        // A custom logout handler, when set, replaces the default logout: invoke
                        // returns Unit rather than null, so the elvis falls back to
                        // LoginManager.logout only when no handler exists.
                        PorteCustomUIHelper.getLogoutHandler()?.invoke(
                            LogoutType.TOKEN, PorteAccountManager.getLoggedAccount()
                        )
                            ?: LoginManager.logout(
                                LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null
                            )
                        // The caller still hears of the failure after logout, with -100 when the
                        // body has no code.
                        callback?.onFailed(
                            it.retCode ?: -100,
                            it.message ?: "登录态失效，请重新登录"
                        )
                    } else {
                        // 其他业务错误
                        callback?.onFailed(
                            it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                            it.message ?: "网络异常，请检查网络环境后再试"
                        )
                    }
                },
                {
                    PorteLogUtils.reportWarning(it.message)
                    callback?.onFailed(
                        CommonResponse.clientNetErrCode(it), "网络异常，请检查网络环境后再试"
                    )
                }
            )
    }

    /**
     * 获取授权登录配置
     * @param authKey 授权码
     * @param resultAction 结果回调：code, msg, appId, appDisplayName, appIcon
     */
    fun getAuthLoginConfig(authKey: String, resultAction: (Int, String?, String?, String?, String?) -> Unit) {
        // A missing service here does report -1 to the lambda.
        val loginService = HttpUtils.create(
            LoginApiService::class.java,
            baseUrl = PorteInfo.cdnBaseUrl
        ) ?: return resultAction.invoke(
            -1, "网络异常，请检查网络环境后再试", null, null, null
        )

        // This call sends no cookie and never reads the logged account; the key goes both into the
        // sign and as its own parameter.
        val request = hashMapOf(
            "authorize_key" to authKey,
        )
        loginService
            .getAuthLoginConfig(
                sign = RequestUtils.createSign(request),
                authKey = authKey,
            )
            .dispatchDefault()
            .progressSubscribe(
                RequestStage.VERIFY.value,
                {
                    if (it.isSuccess) {
                        // Success passes code 0 and an empty message; the app fields stay null if
                        // data is absent.
                        resultAction.invoke(
                            0,
                            "",
                            it.data?.appId,
                            it.data?.appDisplayName,
                            it.data?.appIcon,
                        )
                    } else {
                        // 其他业务错误
                        resultAction.invoke(-1, it.message, null, null, null)
                        // The caller gets only the message; the server code reaches just this
                        // warning.
                        PorteLogUtils.reportWarning("getAuthLoginConfig failed! code:${it.retCode} msg:${it.message}")
                    }
                },
                {
                    // 网络请求异常
                    resultAction.invoke(-1, "网络异常，请检查网络环境后再试", null, null, null)
                    PorteLogUtils.reportWarning(it.message)
                }
            )
    }
}

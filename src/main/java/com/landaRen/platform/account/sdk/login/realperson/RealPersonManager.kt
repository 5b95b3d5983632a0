/*
 * Fetches the logged-in user's real-name info and reports it through IGetRealnameInfoCallback. It
 * checks the application context, the logged account and the API service in turn, and fails fast
 * with a fixed code for each. Only then does it send the request, with a stoken/mid cookie and a
 * DS sign built from an empty map. A token-invalid response triggers logout before the failure is
 * reported, through the custom logout handler when one is set and through LoginManager otherwise.
 */
package com.landaren.platform.account.sdk.login.realperson

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal object RealPersonManager {

    val CAMERA_REQUEST_CODE = 205

    /**
     * 获取用户实名信息，包括是否实名信息和姓名等
     */
    fun getUserRealnameInfo(callback: IGetRealnameInfoCallback?) {
        val applicationCtx = PorteInfo.applicationContext
        // Each precondition failure is reported at once with its own code (-20001, -20002 or
        // -20010), and no request is sent; a null callback simply gets nothing.
        if (applicationCtx == null) {
            callback?.onFailed(-20001, "")
            return
        }
        val activeAccount = PorteAccountManager.getLoggedAccount()
        if (activeAccount == null) {
            callback?.onFailed(-20002, "登录态失效，请重新登录")
            return
        }

        val apiService = HttpUtils.create(RealPersonApiService::class.java, PorteInfo.loginBaseUrl)
        if (apiService == null) {
            callback?.onFailed(-20010, "网络异常，请检查网络环境后再试")
            return
        }
        // The session cookie is built from the logged account's token and mid, for example
        // stoken=abc;mid=42.
        val cookie = "stoken=${activeAccount.tokenStr};mid=${activeAccount.mid}"
        val query = apiService.getUserRealnameInfo(
            ds = RequestUtils.createSign(hashMapOf()),
            cookie = cookie
        )
        query.dispatchDefault().simpleSubscribe({
            if (it.isSuccess) {
                callback?.onSuccess(it.data)
            } else {
                // Logout is started before onFailed runs; a missing retCode falls back to -100
                // here and to -20010 for other failures.
                if (it.isTokenInvalid) {
                    if (null != PorteCustomUIHelper.getLogoutHandler()) {
                        PorteCustomUIHelper.getLogoutHandler()?.invoke(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount())
                    } else {
                        LoginManager.logout(
                            LogoutType.TOKEN,
                            PorteAccountManager.getLoggedAccount(),
                            null
                        )
                    }
                    callback?.onFailed(it.retCode ?: -100, it.message ?: "登录态失效，请重新登录")
                } else {
                    callback?.onFailed(it.retCode ?: -20010, it.message ?: "网络异常，请检查网络环境后再试")
                }
            }
        }, {
            // Transport errors are logged as warnings, then mapped to a client network code by
            // CommonResponse.clientNetErrCode.
            PorteLogUtils.reportWarning(it.message)
            callback?.onFailed(CommonResponse.clientNetErrCode(it), "网络异常，请检查网络环境后再试")
        })
    }
}

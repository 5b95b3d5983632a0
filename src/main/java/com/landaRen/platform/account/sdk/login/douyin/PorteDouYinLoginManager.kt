/*
 * Runs three Douyin-related requests against the login base URL: exchanging risk info for a game
 * code using the logged-in account, fetching a phone number from a flash token, and logging in
 * with that token. Each method builds a one-entry parameter map, signs it, sends it with the
 * common header through a `DouYinLoginApiServices` instance, and routes the result to a callback.
 * The phone flows also call `DouYinLoginReport` at start and on each outcome. The object holds no
 * state between calls.
 */
package com.landaren.platform.account.sdk.login.douyin

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.customSubscribe
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.network.simpleSubscribe
import java.util.concurrent.TimeUnit

object PorteDouYinLoginManager {

    /**
     * 通过抖音云换取游戏 game code
     *
     * @param riskInfo 风控信息
     * */
    fun getGameCodeByDouYinCloud(
        riskInfo: String,
        showLoading: Boolean,
        callback: GetGameCodeCallback
    ) {

        // If the service cannot be created, the method returns here without calling the callback,
        // so the caller gets no result at all.
        val apiService = HttpUtils.create(
            DouYinLoginApiServices::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        val account = PorteAccountManager.getLoggedAccount()
        // Runs before any request, so a logged-out user fails at once with `NO_ACCOUNT_ERROR`.
        if (account == null) {
            callback.onFailed(
                ErrorCode.NO_ACCOUNT_ERROR,
                "登录态失效，请重新登录"
            )
            return
        }

        val params = hashMapOf(
            "risk_info" to riskInfo
        )

        // The session token and mid are joined into one semicolon-separated string and sent as a
        // separate header argument, not inside the signed body.
        val headers = "stoken=${account.tokenStr};mid=${account.mid}"

        // The 4-second timeout raises an error after that long, which reaches `onError` and is
        // mapped by `clientNetErrCode` like any other network failure.
        val observable = apiService.getGameCodeByDouYinCloud(
            RequestUtils.getHeader(),
            RequestUtils.createSign(params),
            headers,
            RequestUtils.createBody(params)
        )
            .timeout(4, TimeUnit.SECONDS)
        observable.dispatchDefault()
            .customSubscribe(
                type = RequestStage.LOGIN.value,
                showLoading = showLoading,
                onNext = {
                    if (it.isSuccess) {
                        val data = it.data

                        // A successful response with missing data still counts as success; each
                        // missing field becomes an empty string.
                        val gameCode = data?.gameCode ?: ""
                        val mihoyoOpenId = data?.mihoyoOpenId ?: ""
                        val douyinOpenId = data?.douyinOpenId ?: ""

                        callback.onSuccess(gameCode, mihoyoOpenId, douyinOpenId)
                    } else {
                        // If the server omits `retCode`, `LOGIN_RESPONSE_RET_ERROR` is used. If it
                        // omits the message, a generic network-error text is used.
                        callback.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
                    }
                },
                onError = {
                    callback.onFailed(
                        CommonResponse.clientNetErrCode(it),
                        "网络异常，请检查网络环境后再试"
                    )
                }
            )
    }

    /**
     * 抖音闪验登录
     *
     * [callback] 本次登录事件回调
     *
     * @param token 抖音闪验 token
     * */
    fun loginByDouYinFlash(
        activity: Activity,
        token: String,
        callback: ILoginCallback?
    ) {
        // As in the other methods, a null service ends the call silently. Here the start report
        // has not been sent yet. Unlike the other two requests, this one has no timeout.
        val apiService = HttpUtils.create(
            DouYinLoginApiServices::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        val params = hashMapOf(
            "token" to token
        )

        // Sent before the request, so every start is paired with at most one failure report from
        // the paths below.
        DouYinLoginReport.reportPhoneLoginStart()
        val observable =
            apiService.loginByDouYinFlash(
                RequestUtils.getHeader(),
                RequestUtils.createSign(params),
                RequestUtils.createBody(params)
            )
        observable.dispatchDefault()
            .progressSubscribe(
                type = RequestStage.LOGIN.value,
                onNext = { response ->
                    val body = response.body()

                    if (body == null || !body.isSuccess) {
                        // 风控流程处理后不再走失败回调
                        if (LoginManager.processRisk(
                                activity, LoginType.DOUYIN_LOGIN.type, "",
                                response, {
                                    // When `processRisk` takes over, its three lambdas finish the
                                    // login. Success goes to `afterLogin`, failure to `onFailed`
                                    // plus a failure report, and cancel to `onCancel`.
                                    LoginManager.afterLogin(activity, LoginType.DOUYIN_LOGIN, it, callback)
                                }, { code, msg ->
                                    callback?.onFailed(code, msg)
                                    DouYinLoginReport.reportPhoneLoginFailed()
                                }, { code ->
                                    callback?.onCancel(code)
                                })
                        ) {
                            // `processRisk` returned true, so the risk flow owns the outcome and
                            // the failure callback below must not run as well.
                            return@progressSubscribe
                        }

                        // With no body, the HTTP status is used as the code. For example, an empty
                        // 500 response gives `onFailed(500, generic message)`.
                        callback?.onFailed(
                            body?.retCode ?: response.code(),
                            body?.message ?: "网络异常，请检查网络环境后再试"
                        )
                        DouYinLoginReport.reportPhoneLoginFailed()
                        return@progressSubscribe
                    }

                    val data = body.data
                    LoginManager.afterLogin(activity, LoginType.DOUYIN_LOGIN, data, callback)

                },
                onError = {
                    callback?.onFailed(
                        CommonResponse.clientNetErrCode(it),
                        "网络异常，请检查网络环境后再试"
                    )
                    DouYinLoginReport.reportPhoneLoginFailed()
                }
            )
    }

    /**
     * 抖音闪验预登录，获取手机号
     *
     * @param token 抖音闪验 token
     * @param callback 抖音闪验预登录结果回调
     * */
    fun preLoginByDouYinFlash(token: String, callback: PreLoginCallback) {
        val apiService = HttpUtils.create(
            DouYinLoginApiServices::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        val params = hashMapOf(
            "token" to token
        )
        // Each call sends this start report, then exactly one success or failure report, unless
        // the service could not be created.
        DouYinLoginReport.reportGetPhoneStart()
        val observable = apiService.preLoginByDouYinFlash(
            RequestUtils.getHeader(),
            RequestUtils.createSign(params),
            RequestUtils.createBody(params)
        ).timeout(4, TimeUnit.SECONDS)

        observable.dispatchDefault()
            .simpleSubscribe(
                onNext = {
                    if (it.isSuccess) {
                        val data = it.data
                        val mobile = data?.mobile ?: ""

                        // The same token given to this method is passed back with the mobile
                        // number. A missing mobile becomes an empty string.
                        callback.onSuccess(token, mobile)
                        DouYinLoginReport.reportGetPhoneSuccess()
                    } else {
                        // The client-side fallbacks are the same as in `getGameCodeByDouYinCloud`.
                        // The callback runs before the failure report.
                        callback.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
                        DouYinLoginReport.reportGetPhoneFailed()
                    }
                },
                onError = {
                    callback.onFailed(
                        CommonResponse.clientNetErrCode(it),
                        "网络异常，请检查网络环境后再试"
                    )
                    DouYinLoginReport.reportGetPhoneFailed()
                }
            )
    }

    /**
     * Result of `preLoginByDouYinFlash`: either `onSuccess` with the original token and the mobile
     * number (possibly empty), or `onFailed` with a server, fallback or network-mapped code.
     */
    interface PreLoginCallback {
        fun onSuccess(token: String, mobile: String)
        fun onFailed(code: Int, msg: String?)
    }

    /**
     * Result of `getGameCodeByDouYinCloud`: `onSuccess` receives three non-null strings, each
     * empty when the server omitted it. `onFailed` covers a missing account, a server error and a
     * network error.
     */
    interface GetGameCodeCallback {
        fun onSuccess(gameCode: String, mihoyoOpenId: String, douyinOpenId: String)
        fun onFailed(code: Int, msg: String?)
    }
}

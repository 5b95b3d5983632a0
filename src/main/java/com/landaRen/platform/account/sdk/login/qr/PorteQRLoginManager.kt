/*
 * Handles QR-code login confirmed from an already logged-in account: it classifies a scanned URL,
 * looks up the scan status, and then confirms or cancels the login. isSupportQRCode sorts a URL
 * into the V2 format, the V1 format or neither, and records the result in scannedUrlInfo.
 * fetchQRStatus sends V1 URLs through pandaQRScan to get a passport QR URL before calling
 * passportQRScan, and sends any other URL to passportQRScan directly. A successful status lookup
 * stores scannedAppInfo, whose clientType is later attached to confirmQRLogin's reports. The
 * status, cancel and confirm requests each carry the ticket and token_types from the URL and send
 * the account token and mid as a cookie. initPandaQRUrl must run before a V1 URL can be resolved.
 */
package com.landaren.platform.account.sdk.login.qr

import android.app.Activity
import android.net.Uri
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.network.simpleSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils

/**
 * A singleton, so the last scan's results are shared by every caller in the process.
 */
object PorteQRLoginManager {

    /**
     * Set only by isSupportQRCode: a V2 code gives isGame false, a V1 code gives isGame true with
     * its biz_key, and anything else clears it to null.
     */
    var scannedUrlInfo: ScannedUrlInfo? = null
        private set

    /**
     * Filled only after a status lookup returns data, and read by confirmQRLogin for the
     * clientType in its reports. It is not cleared on failure, so it can still hold an earlier
     * scan's entity.
     */
    var scannedAppInfo: ScanQRLoginEntity? = null
        private set

    /**
     * Full scan endpoint URL. pandaQRScan keeps everything before the combo/panda/qrcode/scan path
     * as the base URL, and fails with SDK_PARAM_PARSE_ERROR while this is null or empty.
     */
    var pandaHost: String? = null
        private set

    fun initPandaQRUrl(pandaUrl: String) {
        pandaHost = pandaUrl
    }

    internal fun isSupportQRCode(url: String): Boolean {
        when {
            // V2 is tested first, so its result wins, and a V2 code is always reported as
            // supported.
            isV2QRCode(url) -> { //新规范二维码
                scannedUrlInfo = ScannedUrlInfo(isGame = false)
                return true
            }
            isV1QRCode(url) -> {
                //旧规范二维码
                val bizKey = Uri.parse(url).getQueryParameter("biz_key") ?: ""
                // A missing biz_key is stored as an empty string.
                scannedUrlInfo = ScannedUrlInfo(isGame = true, gameBiz = bizKey)
                // When isMYS is true, a V1 code is supported only if the box config lists its biz
                // key. A null config, a null or empty list, or an unlisted key all give false. For
                // example, biz_key=abc with scanGameBizs [abc, def] gives true.
                return if (PorteInfo.isMYS()) {
                    PorteBoxConfigManager.obtain()?.scanGameBizs?.let {
                        it.isNotEmpty() && it.contains(bizKey)
                    } ?: false
                } else {
                    true
                }
            }
            else -> {
                //非二维码
                scannedUrlInfo = null
                return false
            }
        }
    }

    /**
     * 旧规范二维码先通过 panda 接口换取通行证二维码地址，其余二维码直接查询扫码状态
     */
    internal fun fetchQRStatus(
        url: String,
        callback: IFetchQRStatusCallback?
    ) {
        // Without an application context nothing is sent, and the caller gets SDK_NOT_INIT_ERROR
        // with an empty message.
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }

        // Wraps the caller's callback so that every result reported through it also ends the
        // progress indicator started below. Both the V1 path and the direct path report through
        // this wrapper.
        val wrapCallback = object : IFetchQRStatusCallback {
            override fun onFailed(code: Int, msg: String) {
                NetworkProgress.listener?.onNetworkStop()
                callback?.onFailed(code, msg)
            }

            override fun onSuccess(retUrl: String, response: ScanQRLoginEntity) {
                NetworkProgress.listener?.onNetworkStop()
                callback?.onSuccess(retUrl, response)
            }
        }

        // Started before either branch, so each onNetworkStop sent by the wrapper has a matching
        // start.
        NetworkProgress.listener?.onNetworkStart(RequestStage.VERIFY.value)
        // Only V1 codes need the extra step, because the panda reply supplies the passport QR URL.
        // Any other URL, including one that isSupportQRCode rejected, is queried as it is.
        if (isV1QRCode(url)) {
            pandaQRScan(url, {
                passportQRScan(it, wrapCallback)
            }, { code, msg ->
                wrapCallback.onFailed(code, msg)
            })
        } else {
            // v2直接进行扫码状态查询
            passportQRScan(url, wrapCallback)
        }
    }

    private fun isV2QRCode(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return false

        if (uri.scheme != "http" && uri.scheme != "https") {
            return false
        }
        val host = uri.host
        if (host != null && !host.contains("login-portal.example")) {
            return false
        }
        val path = uri.path
        if (path != null && !path.endsWith("mobile.html")) {
            return false
        }
        val fragment = uri.fragment
        return if (fragment != null) {
            fragment.startsWith("/login/qr")
        } else true
    }

    /**
     * Requires a host ending in one of two domains, a last path segment equal to
     * qr_code_in_game.html, and non-empty app_id and ticket values. Any exception thrown during
     * these checks yields false.
     */
    private fun isV1QRCode(url: String): Boolean {
        val uri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return false

        val host = uri.host ?: return false

        return try {
            if (host.endsWith("login-portal.example") || host.endsWith("login-mirror.example")) {
                if (uri.lastPathSegment != "qr_code_in_game.html") return false
                val appId = uri.getQueryParameter("app_id")
                val ticket = uri.getQueryParameter("ticket")
                if (appId.isNullOrEmpty() || ticket.isNullOrEmpty()) {
                    false
                } else true
            } else false
        } catch (e: Exception) {
            false
        }
    }

    private fun pandaQRScan(
        url: String,
        successAction: (passportQRUrl: String) -> Unit,
        failedAction: (code: Int, msg: String) -> Unit
    ) {
        val uri = Uri.parse(url)
        // Copied to a local so the null-or-empty check can smart-cast it, because the property
        // itself is a var and cannot be smart-cast.
        val pandaHost = pandaHost
        if (uri == null || pandaHost.isNullOrEmpty()) {
            failedAction.invoke(ErrorCode.SDK_PARAM_PARSE_ERROR, "")
            return
        }
        val appId = uri.getQueryParameter("app_id")
        val ticket = uri.getQueryParameter("ticket")
        val urlHost = pandaHost.substring(
            0,
            pandaHost.indexOf("combo/panda/qrcode/scan")
        )
        // app_id is sent as an Int, or as null if it is not numeric. ts is the current time in
        // whole seconds.
        val params = hashMapOf(
            "app_id" to appId?.toIntOrNull(),
            "ticket" to ticket,
            "device" to PorteInfo.deviceID,
            "ts" to System.currentTimeMillis() / 1000,
            "passport_app_id" to PorteInfo.appId
        )

        val api = HttpUtils.create(
            QRLoginApiService::class.java,
            urlHost
        ) ?: return

        api.pandaQRScan(
            body = RequestUtils.createBody(params)
        ).dispatchDefault()
            .simpleSubscribe(onNext = {
                if (it.isSuccess) {
                    // A success without data or without a URL passes an empty string on, so
                    // passportQRScan receives an empty URL rather than a failure.
                    successAction.invoke(it.data?.passportQRUrl ?: "")
                } else {
                    // Server errors keep the server's code and message when present. Otherwise
                    // LOGIN_RESPONSE_RET_ERROR and a generic network message are used.
                    failedAction.invoke(
                        it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                        it.message ?: "网络异常，请检查网络环境后再试"
                    )
                }
            }, onError = {
                failedAction.invoke(
                    CommonResponse.clientNetErrCode(it),
                    "网络异常，请检查网络环境后再试"
                )
            })
    }

    private fun passportQRScan(passportQRUrl: String, callback: IFetchQRStatusCallback?) {
        val url = try {
            Uri.parse(passportQRUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (url == null) {
            callback?.onFailed(ErrorCode.SDK_PARAM_PARSE_ERROR, "")
            return
        }

        // let runs on the manager object here only so it can report NO_ACCOUNT_ERROR and return
        // from passportQRScan when no account is logged in.
        val accountData = PorteAccountManager.getLoggedAccount() ?: let {
            callback?.onFailed(
                ErrorCode.NO_ACCOUNT_ERROR,
                "登录态失效，请重新登录"
            )
            return
        }

        // tk becomes the ticket. token_types may repeat in the URL, so all of its values are sent
        // as a list.
        val ticket = url.getQueryParameter("tk")
        val tokenTypes = url.getQueryParameters("token_types")
        val params = hashMapOf(
            "ticket" to ticket,
            "token_types" to tokenTypes
        )
        // Builds the cookie as stoken=<token>;mid=<mid> from the logged account. cancelQRLogin and
        // confirmQRLogin rebuild the same format.
        val header = StringBuilder()
            .append("stoken")
            .append("=")
            .append(accountData.tokenStr)
            .append(";")
            .append("mid")
            .append("=")
            .append(accountData.mid)
            .toString()


        PorteReportUtils.reportFetchQRStatusStart()
        val api = HttpUtils.create(
            QRLoginApiService::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        api.scanQRLogin(
            sign = RequestUtils.createSign(params),
            cookie = header,
            body = RequestUtils.createBody(params)
        ).dispatchDefault()
            .simpleSubscribe(onNext = {
                if (it.isSuccess) {
                    // A success without data is reported as a failure, using the response's code
                    // and message or the defaults.
                    if (it.data == null) {
                        PorteLogUtils.reportWarning("scanQRLogin response data null!")
                        PorteReportUtils.reportFetchQRStatusFinish(result = PorteReportUtils.RESULT_FAILED, clientType = null)
                        callback?.onFailed(
                            it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                            it.message ?: "网络异常，请检查网络环境后再试"
                        )
                    } else {
                        // The caller is notified before scannedAppInfo is replaced, so code inside
                        // onSuccess that reads scannedAppInfo still sees the previous scan's
                        // entity.
                        callback?.onSuccess(passportQRUrl, it.data!!)
                        scannedAppInfo = it.data
                        PorteReportUtils.reportFetchQRStatusFinish(
                            result = PorteReportUtils.RESULT_SUCCEED,
                            clientType = scannedAppInfo?.clientType
                        )
                    }
                } else {
                    // An invalid token logs the account out through the custom logout handler when
                    // one is registered, otherwise through LoginManager.logout. Failure is then
                    // reported with the fallback code -100.
                    if (it.isTokenInvalid) {
                        if (PorteCustomUIHelper.getLogoutHandler() == null) {
                            LoginManager.logout(
                                LogoutType.TOKEN,
                                PorteAccountManager.getLoggedAccount(),
                                null
                            )
                        } else {
                            PorteCustomUIHelper.getLogoutHandler()?.invoke(
                                LogoutType.TOKEN,
                                PorteAccountManager.getLoggedAccount()
                            )
                        }

                        PorteReportUtils.reportFetchQRStatusFinish(
                            result = PorteReportUtils.RESULT_FAILED,
                            clientType = it.data?.clientType
                        )
                        callback?.onFailed(
                            it.retCode ?: -100,
                            it.message
                                ?: "登录态失效，请重新登录"
                        )
                    } else {
                        PorteReportUtils.reportFetchQRStatusFinish(
                            result = PorteReportUtils.RESULT_FAILED,
                            clientType = it.data?.clientType
                        )
                        callback?.onFailed(
                            it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                            it.message ?: "网络异常，请检查网络环境后再试"
                        )
                    }
                }
            }, onError = {
                PorteLogUtils.reportWarning(it.message)
                PorteReportUtils.reportFetchQRStatusFinish(result = PorteReportUtils.RESULT_FAILED, clientType = null)
                callback?.onFailed(
                    CommonResponse.clientNetErrCode(it),
                    "网络异常，请检查网络环境后再试"
                )
            })
    }


    /**
     * 取消扫码登录
     */
    internal fun cancelQRLogin(url: String) {
        // Runs silently: there is no callback, and a missing context, account, service or URI
        // simply returns.
        if (PorteInfo.applicationContext == null) return
        val accountData = PorteAccountManager.getLoggedAccount() ?: return

        val api = HttpUtils.create(
            QRLoginApiService::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        val uri = Uri.parse(url) ?: return

        val ticket = uri.getQueryParameter("tk")
        val tokenTypes = uri.getQueryParameters("token_types")
        val params = hashMapOf(
            "ticket" to ticket,
            "token_types" to tokenTypes
        )

        val header = StringBuilder()
            .append("stoken")
            .append("=")
            .append(accountData.tokenStr)
            .append(";")
            .append("mid")
            .append("=")
            .append(accountData.mid)
            .toString()

        api.cancelQRLogin(
            sign = RequestUtils.createSign(params),
            cookie = header,
            body = RequestUtils.createBody(params)
        ).dispatchDefault()
            .simpleSubscribe(onNext = {
                if (it.isTokenInvalid) {
                    // Only an invalid token is acted on, with the same logout choice as
                    // passportQRScan. Any other reply is ignored, and transport errors are only
                    // logged.
                    if (PorteCustomUIHelper.getLogoutHandler() == null) {
                        LoginManager.logout(
                            LogoutType.TOKEN,
                            PorteAccountManager.getLoggedAccount(),
                            null
                        )
                    } else {
                        PorteCustomUIHelper.getLogoutHandler()?.invoke(
                            LogoutType.TOKEN,
                            PorteAccountManager.getLoggedAccount()
                        )
                    }
                }
            }, onError = {
                PorteLogUtils.reportWarning(it.message)
            })
    }

    /**
     * 确认扫码登录
     */
    internal fun confirmQRLogin(
        activity: Activity,
        url: String,
        extParam: String?,
        callback: IQRLoginCallback?
    ) {
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(
                ErrorCode.SDK_NOT_INIT_ERROR,
                ""
            )
            return
        }
        val accountData = PorteAccountManager.getLoggedAccount() ?: let {
            callback?.onFailed(
                ErrorCode.NO_ACCOUNT_ERROR,
                "登录态失效，请重新登录"
            )
            return
        }
        val api = HttpUtils.create(
            QRLoginApiService::class.java,
            PorteInfo.loginBaseUrl
        ) ?: return

        val uri = Uri.parse(url) ?: return

        val ticket = uri.getQueryParameter("tk")
        val tokenTypes = uri.getQueryParameters("token_types")
        // Same parameters as the status and cancel requests, plus ext, which carries extParam and
        // may be null.
        val params = hashMapOf(
            "ticket" to ticket,
            "token_types" to tokenTypes,
            "ext" to extParam
        )

        val header = StringBuilder()
            .append("stoken")
            .append("=")
            .append(accountData.tokenStr)
            .append(";")
            .append("mid")
            .append("=")
            .append(accountData.mid)
            .toString()


        // clientType comes from the last successful status lookup, and is null if fetchQRStatus
        // has not succeeded yet.
        PorteReportUtils.reportConfirmQRLoginStart(clientType = scannedAppInfo?.clientType)
        api.confirmQRLogin(
            sign = RequestUtils.createSign(params),
            cookie = header,
            body = RequestUtils.createBody(params)
        ).dispatchDefault()
            .progressSubscribe(
            RequestStage.LOGIN.value,
            onNext = {
                if (it.body()?.isSuccess == true) {
                    // progressSubscribe delivers the raw HTTP response, so success is read from
                    // its body, and a missing body counts as failure.
                    callback?.onSuccess()
                    PorteReportUtils.reportConfirmQRLoginFinish(
                        result = PorteReportUtils.RESULT_SUCCEED,
                        clientType = scannedAppInfo?.clientType
                    )
                } else {
                    // When processRisk returns true, it has taken over the reply and ends the flow
                    // through one of the three actions, so nothing else runs here. Only its passed
                    // path sends a finish report.
                    if (LoginManager.processRisk(
                            activity,
                            LoginType.QR_LOGIN.type,
                            "",
                            it,
                            passedAction = {
                                callback?.onSuccess()
                                PorteReportUtils.reportConfirmQRLoginFinish(
                                    result = PorteReportUtils.RESULT_SUCCEED,
                                    clientType = scannedAppInfo?.clientType
                                )
                            },
                            failedAction = { code, msg ->
                                callback?.onFailed(code, msg)
                            },
                            cancelAction = { code ->
                                callback?.onCancel(code)
                            }
                        )
                    ) {
                        return@progressSubscribe
                    }

                    // Same token-invalid handling as in passportQRScan, reached only when the risk
                    // step has declined the reply.
                    if (it.body()?.isTokenInvalid == true) {
                        if (PorteCustomUIHelper.getLogoutHandler() == null) {
                            LoginManager.logout(
                                LogoutType.TOKEN,
                                PorteAccountManager.getLoggedAccount(),
                                null
                            )
                        } else {
                            PorteCustomUIHelper.getLogoutHandler()?.invoke(
                                LogoutType.TOKEN,
                                PorteAccountManager.getLoggedAccount()
                            )
                        }

                        PorteReportUtils.reportConfirmQRLoginFinish(
                            result = PorteReportUtils.RESULT_FAILED,
                            clientType = scannedAppInfo?.clientType
                        )
                        callback?.onFailed(
                            it.body()?.retCode ?: -100,
                            it.body()?.message
                                ?: "登录态失效，请重新登录"
                        )
                    } else {
                        PorteReportUtils.reportConfirmQRLoginFinish(
                            result = PorteReportUtils.RESULT_FAILED,
                            clientType = scannedAppInfo?.clientType
                        )
                        // With no body, the HTTP status code becomes the error code; for example,
                        // a 500 reply without a parseable body fails with code 500.
                        callback?.onFailed(
                            it.body()?.retCode ?: it.code(),
                            it.body()?.message ?: "网络异常，请检查网络环境后再试"
                        )
                    }
                }
            },
            onError = {
                PorteH5logUtils.alarmLocalNetworkError(
                    "confirmQRLogin",
                    it.message
                )
                PorteReportUtils.reportConfirmQRLoginFinish(
                    result = PorteReportUtils.RESULT_FAILED,
                    clientType = scannedAppInfo?.clientType
                )
                callback?.onFailed(
                    CommonResponse.clientNetErrCode(it),
                    "网络异常，请检查网络环境后再试"
                )
            }
        )
    }
}

/*
 * Runs a TapTap login for the account SDK. verify opens the TapTap SDK login, packs the returned
 * access-token fields into a Base64 JSON token and sends it to the server through tapVerify. If
 * the server answers with TAP_NOT_BIND_CODE and risk handling does not take over, bindPhone gets
 * an action ticket and opens a bind web page with it. After a successful bind, loginByTicket signs
 * in with that same ticket. Every successful path ends in LoginManager.afterLogin with the "tp"
 * nickname, and failures and cancels go to the one ILoginCallback passed to verify.
 */
package com.landaren.platform.account.sdk.login.tap

import android.app.Activity
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LinkEntity
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.login.tap.web.ITapBindWebCallback
import com.landaren.platform.account.sdk.login.tap.web.TapBindWebHelper
import com.landaren.platform.account.sdk.login.tap.web.TapLoginReport
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.thirdparty.tap.TapActionTicketResult
import com.landaren.platform.utilities.JsonHelper
import com.landaren.platform.utilities.toBase64String
import com.taptap.sdk.core.TapTapLanguage
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin

/**
 * Holds no mutable state. Each request method builds its own service instance and parameter map.
 */
object PorteTapLoginManager {

    /**
     * Asks the server for a bind-phone action ticket for the encoded TapTap token. The callback
     * gets a result flag and a string: the ticket on success, or a message on failure.
     */
    private fun createActionTicket(accessToken: String, callback: (TapActionTicketResult, String) -> Unit) {
        val service = HttpUtils.create(TapLoginApiServices::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            PorteLogUtils.reportError("create api service failed!")
            return
        }

        // The signature and the body are both built from this one map, so they always describe the
        // same fields.
        val params = hashMapOf<String, Any?>(
            "thirdparty_type" to "tp",
            "token" to accessToken
        )
        service.createThirdpartyBindMobileActionTicket(sign = RequestUtils.createSign(params), body = RequestUtils.createBody(params))
            .dispatchDefault()
            .progressSubscribe(RequestStage.VERIFY.value, {
                val errorMsg = "网络异常，请检查网络环境后再试"
                if (it.isSuccess) {
                    // isNullOrEmpty covers both a missing data object and a blank ticket. For
                    // example, null data gives a null actionTicket, which yields FAILED with the
                    // generic message.
                    if (it.data?.actionTicket.isNullOrEmpty()) {
                        callback.invoke(TapActionTicketResult.FAILED, errorMsg)
                    } else {
                        // The ticket is known to be non-empty here, so toString passes its text
                        // unchanged.
                        callback.invoke(TapActionTicketResult.SUCCESS, it.data?.actionTicket.toString())
                    }
                } else {
                    PorteLogUtils.reportWarning("taplogin create ticket failed: " + it.retCode + ", " + it.message)
                    // The server message is preferred, and the generic network message is used
                    // only when that message is null.
                    callback.invoke(TapActionTicketResult.FAILED, it.message ?: errorMsg)
                }
            }, {
                val errorMsg = "网络异常，请检查网络环境后再试"
                // Transport-level failure: it is logged as a local network error, and the caller
                // gets only the generic message, not the exception text.
                PorteH5logUtils.alarmLocalNetworkError("createThirdpartyBindMobileActionTicket", it.message)
                callback.invoke(TapActionTicketResult.FAILED, errorMsg)
            })
    }

    // Server code meaning the TapTap account still has to be bound to a phone
    internal const val TAP_NOT_BIND_CODE = -3304

    /**
     * Returns without action when no application context is set. Exceptions from SDK setup are
     * logged, not thrown, so callers of init see no failure.
     */
    fun init() {
        if (PorteInfo.applicationContext == null) {
            return
        }
        try {
            val sdkOptions = TapTapSdkOptions(
                PorteInfo.taptapId,
                PorteInfo.taptapToken,
                0,
                preferredLanguage = TapTapLanguage.ZH_HANS
            )
            // run makes the non-null context the receiver, and the safe call guards against the
            // context being cleared after the check above.
            PorteInfo.applicationContext?.run {
                TapTapSdk.init(this, sdkOptions)
            }
        } catch (e: Exception) {
            PorteLogUtils.reportError(e.stackTraceToString())
        }
    }

    /**
     * Returns the nickname of the first link entry whose thirdparty is "tp". It returns null for a
     * null list, an empty list or no match. For example, entries [wx, tp(A), tp(B)] give A.
     */
    private fun getNickName(linkEntity: List<LinkEntity>?): String? {
        linkEntity?.forEach {
            if (it.thirdparty == "tp") {
                return it.nickname
            }
        }
        return null
    }

    /**
     * Entry point of the flow. A missing id or token fails at once with TAP_SDK_PARAM_ERROR and an
     * empty message, before any SDK call. Of the three SDK callback methods, only onSuccess
     * continues to the server.
     */
    fun verify(activity: Activity, callback: ILoginCallback) {
        TapLoginReport.reportTapLoginInvoke()
        if (PorteInfo.taptapId.isEmpty() || PorteInfo.taptapToken.isEmpty()) {
            PorteLogUtils.reportWarning("no taptap client id or token")
            callback.onFailed(PorteTapLoginErrorCode.TAP_SDK_PARAM_ERROR, "")
            return
        }
        PorteH5logUtils.report("taptap", "open_tap")
        try {
            // Only the "public_profile" scope is requested. An exception thrown while starting the
            // login is caught below and handled like onFail.
            TapTapLogin.loginWithScopes(
                activity,
                mutableSetOf<String>(
                    "public_profile"
                ).toTypedArray(),
                object : TapTapCallback<TapTapAccount> {
                    override fun onCancel() {
                        TapLoginReport.reportTapTapFailed()
                        PorteH5logUtils.alarm("taptap", "open_tap", -2, "cancel")
                        callback.onCancel(PorteTapLoginErrorCode.TAP_SDK_LOGIN_CANCEL)
                    }

                    override fun onFail(exception: TapTapException) {
                        TapLoginReport.reportTapTapFailed()
                        PorteH5logUtils.alarm("taptap", "open_tap", -1, exception.message.toString())
                        callback.onFailed(PorteTapLoginErrorCode.TAP_SDK_LOGIN_ERROR, "")
                    }

                    override fun onSuccess(result: TapTapAccount) {
                        // mac_key, kid and client_id are put in a map, serialized to JSON, turned
                        // into bytes and Base64-encoded. The resulting text is the "token" value
                        // that tapVerify, and later createActionTicket, send to the server.
                        val achToken = HashMap<String, Any>()
                        achToken["mac_key"] = result.accessToken.macKey
                        achToken["kid"] = result.accessToken.kid
                        achToken["client_id"] = PorteInfo.taptapId
                        val achTokenStr = JsonHelper.toJSONString(achToken).toByteArray().toBase64String()
                        tapVerify(activity, achTokenStr, callback)
                    }
                }
            )
        } catch (e: Exception) {
            // Mirrors onFail: the same report, an alarm with code -1, and TAP_SDK_LOGIN_ERROR with
            // an empty message.
            PorteLogUtils.reportWarning(e.stackTraceToString())
            TapLoginReport.reportTapTapFailed()
            PorteH5logUtils.alarm("taptap", "open_tap", -1, e.message.toString())
            callback.onFailed(PorteTapLoginErrorCode.TAP_SDK_LOGIN_ERROR, "")
        }
    }

    /**
     * Logs in with "register_new" set to false. A success response with data goes to afterLogin.
     * Any other response goes first to processRisk, and only when that returns false does the
     * response code pick between the bind flow and a plain failure.
     */
    private fun tapVerify(activity: Activity, accessToken: String, callback: ILoginCallback) {
        val service = HttpUtils.create(TapLoginApiServices::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            return
        }

        val params = hashMapOf<String, Any?>(
            "register_new" to false,
            "thirdparty_type" to "tp",
            "token" to accessToken
        )

        service.loginByThirdparty(sign = RequestUtils.createSign(params), body = RequestUtils.createBody(params))
            .dispatchDefault()
            .progressSubscribe(RequestStage.LOGIN.value, {
                val errorMsg = "网络异常，请检查网络环境后再试"
                // Comparing to true treats a null body as non-success, so it falls into the risk
                // branch.
                if (it.body()?.isSuccess == true) {
                    val entity = it.body()?.data
                    if (entity == null) {
                        callback.onFailed(PorteTapLoginErrorCode.TAP_LOGIN_RESPONSE_ERROR, errorMsg)
                    } else {
                        LoginManager.afterLogin(activity, LoginType.TAP_LOGIN, entity, callback, nickName = getNickName(entity.userInfoEntity?.linkEntities))
                    }
                } else {
                    // processRisk gets the whole response and three lambdas. Its success lambda
                    // re-enters afterLogin with the entity it supplies, and its failure and cancel
                    // lambdas forward straight to the caller's callback. A false return leaves the
                    // response for this method to handle.
                    val ret = LoginManager.processRisk(activity, LoginType.TAP_LOGIN.type, "", it, {
                        LoginManager.afterLogin(
                            activity,
                            LoginType.TAP_LOGIN,
                            it,
                            callback,
                            nickName = getNickName(it.userInfoEntity?.linkEntities)
                        )
                    },
                        { code, msg ->
                            callback.onFailed(code, msg)
                        },
                        {
                            callback.onCancel(it)
                        })
                    if (!ret) {
                        // Only TAP_NOT_BIND_CODE starts the binding flow, which reuses the same
                        // encoded token.
                        if (it.body()?.retCode == TAP_NOT_BIND_CODE) {
                            bindPhone(activity, accessToken, callback)
                        } else {
                            TapLoginReport.reportTapLoginFailed()
                            // With no body, the HTTP status becomes the error code. For example, a
                            // null body with HTTP 500 gives onFailed(500, generic message).
                            callback.onFailed(it.body()?.retCode ?: it.code(), it.body()?.message ?: errorMsg)
                        }
                    }
                }
            }, {
                // Transport failure: it is reported as a failed login, the endpoint path is
                // logged, and the code comes from CommonResponse.clientNetErrCode.
                TapLoginReport.reportTapLoginFailed()
                val errorMsg = "网络异常，请检查网络环境后再试"
                LoginManager.loginRequestErrorReport(
                    PorteInfo.loginBaseUrl,
                    "account/ma-cn-passport/app/loginByThirdparty",
                    it.message ?: ""
                )
                callback.onFailed(CommonResponse.clientNetErrCode(it), errorMsg)
            })
    }

    /**
     * The ticket obtained here is used twice: first to open the bind page, then, once that page
     * reports success, to log in through loginByTicket. When the ticket request fails, the string
     * passed to onFailed is the message that createActionTicket produced.
     */
    private fun bindPhone(activity: Activity, accessToken: String, callback: ILoginCallback) {
        createActionTicket(accessToken) { code, ticket ->
            when (code) {
                TapActionTicketResult.SUCCESS -> {
                    TapBindWebHelper.openWeb(activity, ticket, object : ITapBindWebCallback {
                        override fun onSuccess() {
                            TapLoginReport.reportTapLoginBindSucceed()
                            loginByTicket(activity, ticket, callback)
                        }

                        // A bind failure is also forwarded to loginFlowErrorListener when one is
                        // set.
                        override fun onFailed(code: Int) {
                            callback.onFailed(code, "")
                            TapLoginReport.reportTapLoginBindFailed()
                            LoginManager.loginFlowErrorListener?.onTapBindError(code)
                        }

                        // Every closeType maps to the same TAP_BIND_WEB_CANCEL code.
                        override fun onCancel(closeType: Int) {
                            callback.onCancel(PorteTapLoginErrorCode.TAP_BIND_WEB_CANCEL)
                        }
                    })
                }
                TapActionTicketResult.FAILED -> {
                    TapLoginReport.reportTapLoginFailed()
                    callback.onFailed(PorteTapLoginErrorCode.TAP_ACTION_TICKET_ERROR, ticket)
                }
                else -> {}
            }
        }
    }

    /**
     * Has the same structure as tapVerify but sends only the action ticket, and it passes
     * isBindPhone = true to afterLogin. It has no not-bound branch, since binding has already
     * finished by the time it runs.
     */
    private fun loginByTicket(activity: Activity, ticket: String, callback: ILoginCallback) {
        val service = HttpUtils.create(TapLoginApiServices::class.java, PorteInfo.loginBaseUrl)
        if (service == null) {
            PorteLogUtils.reportError("create api service failed!")
            return
        }

        val params = hashMapOf<String, Any?>(
            "action_ticket" to ticket
        )

        service.loginByThirdpartyBindMobileTicket(sign = RequestUtils.createSign(params), body = RequestUtils.createBody(params))
            .dispatchDefault()
            .progressSubscribe(RequestStage.LOGIN.value, {
                val errorMsg = "网络异常，请检查网络环境后再试"
                if (it.body()?.isSuccess == true) {
                    val entity = it.body()?.data
                    if (entity == null) {
                        callback.onFailed(PorteTapLoginErrorCode.TAP_BIND_RESPONSE_ERROR, errorMsg)
                    } else {
                        LoginManager.afterLogin(activity, LoginType.TAP_LOGIN, entity, callback, nickName = getNickName(entity.userInfoEntity?.linkEntities), isBindPhone = true)
                    }
                } else {
                    // Risk handling matches tapVerify, including isBindPhone = true on the success
                    // path.
                    val ret = LoginManager.processRisk(activity, LoginType.TAP_LOGIN.type, "", it, {
                        LoginManager.afterLogin(
                            activity,
                            LoginType.TAP_LOGIN,
                            it,
                            callback,
                            nickName = getNickName(it.userInfoEntity?.linkEntities),
                            isBindPhone = true
                        )
                    },
                        { code, msg ->
                            callback.onFailed(code, msg)
                        },
                        {
                            callback.onCancel(it)
                        })
                    // Any non-success response that processRisk does not take over fails directly,
                    // with the HTTP status as the fallback code.
                    if (!ret) {
                        TapLoginReport.reportTapLoginFailed()
                        callback.onFailed(it.body()?.retCode ?: it.code(), it.body()?.message ?: errorMsg)
                    }
                }
            }, {
                // Transport failure: reported and logged with this endpoint's path, in the same
                // way as in tapVerify.
                TapLoginReport.reportTapLoginFailed()
                val errorMsg = "网络异常，请检查网络环境后再试"
                LoginManager.loginRequestErrorReport(
                    PorteInfo.loginBaseUrl,
                    "account/ma-cn-passport/app/loginByThirdpartyBindMobileTicket",
                    it.message ?: ""
                )
                callback.onFailed(CommonResponse.clientNetErrCode(it), errorMsg)
            })
    }
}

/*
 * Turns login-flow failures into error notifications: server responses, channel login, HTTP
 * requests, and client-side verification or login steps. Each public report builds a map of
 * error_code, error_msg and related fields, then passes it with a LoginFlowErrorType to
 * notifyLoginError. notifyLoginError sends it through InvokeNotify only when the
 * login_flow_notification production setting has enable equal to 1. Every method first checks
 * m__m: when it is set and isRedirect returns true for that method's index, the arguments are
 * dispatched and the body below is skipped. The client-side reports share clientErrorReport, which
 * tags a "innerCode:… msg:…" text with a LoginFlowClientError code.
 */
package com.landaren.combo.account

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LoginFlowTracker {
    /*热修复重定向入口*/
    @JvmField
    var m__m: RuntimeDirector? = null

    fun passportResponseErrorReport(code: Int, msg: String?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(code, msg))
                return@passportResponseErrorReport
            }
        }
        // Only these eight server codes are forwarded; any other code, such as -1, returns with no
        // notification.
        if (code !in listOf(-3001, -5021, -3201, -3257, -3219, -3006, -3254, -3235)) return
        val errorInfo = HashMap<String, Any?>()
        errorInfo["error_code"] = code
        errorInfo["error_msg"] = msg
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_SERVER_RESPONSE_ERROR, errorInfo)
    }

    fun comboLoginErrorReport(errCode: Int, t: Throwable?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errCode, t))
                return@comboLoginErrorReport
            }
        }
        // With the oversea config, nothing is reported from here, including the HTTP path for -2.
        if (ConfigCenter.currentConfig().isOversea()) {
            return
        }
        if (errCode == -2) {
            /*网络错误，http请求错误*/
            httpRequestErrorReport(ConfigCenter.currentConfig().url("comboLogin").substringBefore("?"))
            return
        }
        // Only these seven codes go on; a null throwable or message becomes an empty error_msg.
        if (errCode !in listOf(-103, -104, -101, -110, -113, -107, -108)) return
        val errorInfo = HashMap<String, Any>()
        errorInfo["channel_id"] = SDKInfo.channelId
        errorInfo["sub_channel_id"] = SDKInfo.subChannelId()
        errorInfo["error_code"] = errCode
        errorInfo["error_msg"] = t?.message ?: ""
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_SERVER_RESPONSE_ERROR, errorInfo)
    }

    /*渠道登录接口调用失败*/
    fun channelErrorReport(code: Int, msg: String?) {
        m__m?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(12, this, arrayOf(code, msg))
                return@channelErrorReport
            }
        }
        val errorInfo = HashMap<String, Any?>()
        errorInfo["channel_id"] = SDKInfo.channelId
        errorInfo["sub_channel_id"] = SDKInfo.subChannelId()
        errorInfo["error_code"] = code
        errorInfo["error_msg"] = msg

        /*通知错误信息*/
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CHANNEL_ERROR, errorInfo)

        /*上报使用错误信息*/
        val params = HashMap<String, Any?>()
        // The same error fields go to notifyLoginError, which is gated by config, and here, tagged
        // with module and function, to H5LogProxy.recordEvent, which has no such gate.
        params["module"] = "combo"
        params["function"] = "channel_error_report"
        // errorInfo has no module or function key, so putAll adds its fields without overwriting
        // the two tags.
        params.putAll(errorInfo)
        H5LogProxy.recordEvent(params)
    }

    fun httpRequestErrorReport(url: String) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(url))
                return@httpRequestErrorReport
            }
        }
        val errorInfo = HashMap<String, Any>()
        errorInfo["url"] = url
        // HTTP errors carry only the URL, with no error_code or error_msg.
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_HTTP_REQUEST_ERROR, errorInfo)
    }

    /*极验错误*/
    fun geeTestError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(code, msg))
                return@geeTestError
            }
        }
        // Null arguments are written into the text as is, so code null and msg null give
        // "innerCode:null msg:null".
        clientErrorReport(LoginFlowClientError.GEETEST_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*闪验错误*/
    fun shanyanError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf(code, msg))
                return@shanyanError
            }
        }
        clientErrorReport(LoginFlowClientError.SHANYAN_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*风控验证错误*/
    fun riskVerifyError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, arrayOf(code, msg))
                return@riskVerifyError
            }
        }
        clientErrorReport(LoginFlowClientError.RISK_VERIFY_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*实名认证错误*/
    fun realNameVerifyError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, arrayOf(code, msg))
                return@realNameVerifyError
            }
        }
        clientErrorReport(LoginFlowClientError.REALNAME_VERIFY_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*打开web失败错误*/
    fun openWebError(url: String?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(url, msg))
                return@openWebError
            }
        }
        val errorInfo = HashMap<String, Any?>()
        errorInfo["url"] = url
        // Builds its own map instead of using clientErrorReport so the URL travels beside the
        // OPEN_WEB_ERROR code; msg is stored unformatted and may be null.
        errorInfo["error_code"] = LoginFlowClientError.OPEN_WEB_ERROR.code
        errorInfo["error_msg"] = msg
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CLIENT_ERROR, errorInfo)
    }

    /*米游社登录失败错误*/
    fun openMysError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, arrayOf(code, msg))
                return@openMysError
            }
        }
        clientErrorReport(LoginFlowClientError.MYS_LOGIN_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*TAP登录失败错误*/
    fun openTapError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, arrayOf(code, msg))
                return@openTapError
            }
        }
        clientErrorReport(LoginFlowClientError.TAP_LOGIN_ERROR.code, "innerCode:$code msg:$msg")
    }

    /*绑定TAP出现错误*/
    fun tapBindError(code: Int?, msg: String?) {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, arrayOf(code, msg))
                return@tapBindError
            }
        }
        clientErrorReport(LoginFlowClientError.TAP_BIND_ERROR.code, "innerCode:$code msg:$msg")
    }

    /**
     * Shared by the client-error reports except openWebError; it sends the already formatted text
     * under the LOGIN_FLOW_CLIENT_ERROR type.
     */
    private fun clientErrorReport(code: Int, msg: String) {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, arrayOf(code, msg))
                return@clientErrorReport
            }
        }
        val errorInfo = HashMap<String, Any>()
        errorInfo["error_code"] = code
        errorInfo["error_msg"] = msg
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CLIENT_ERROR, errorInfo)
    }

    private fun notifyLoginError(errorType: LoginFlowErrorType, errorInfo: Map<String, Any?>) {
        m__m?.let {
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, arrayOf(errorType, errorInfo))
                return@notifyLoginError
            }
        }
        // The notification setting is read and parsed from the production config on every call,
        // not cached in this object.
        val loginFlowConfig = JSONHelper.fromJSON(
            ConfigCenter.prodConfig().config["login_flow_notification"].toString(),
            LoginFlowConfig::class.java
        )
        // If parsing gives null or enable is any value other than 1, such as 0, the error is
        // dropped silently.
        if (loginFlowConfig == null || loginFlowConfig.enable != 1) return
        // The type's typeStr is the event name, and the map built by the caller is the payload.
        InvokeNotify.notify(errorType.typeStr, errorInfo)
    }
}

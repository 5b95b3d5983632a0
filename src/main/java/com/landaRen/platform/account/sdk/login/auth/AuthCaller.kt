/*
 * Starts login through an external app by deep link, then finishes it with the ticket that app
 * returns. openMYSAuth reads the installed version of the package named by bbsPackageName,
 * compares it with a minimum, and fires an ACTION_VIEW intent that carries the auth key, package
 * name and app signature. Its integer result tells the caller whether the app could be opened.
 * isAuthConfirmed checks the returned result code. loginByAuthTicket posts the ticket to the login
 * service and routes the response to LoginManager's risk handling or to afterLogin, reading
 * configuration only from PorteInfo.
 */
package com.landaren.platform.account.sdk.login.auth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.login.LoginApiService
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.HttpUtils
import com.landaren.platform.account.sdk.network.RequestStage
import com.landaren.platform.account.sdk.network.RequestUtils
import com.landaren.platform.account.sdk.network.dispatchDefault
import com.landaren.platform.account.sdk.network.progressSubscribe
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils

object AuthCaller {

    /**
     * Returns the package's versionName. If getPackageInfo throws, for example because the package
     * is not installed, it logs a warning and returns an empty string instead.
     */
    private fun getMYSVersion(context: Context, bbsPackageName: String): String? {
        return try {
            val pi = context.packageManager.getPackageInfo(bbsPackageName, 0)
            pi.versionName
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            ""
        }
    }

    /**
     * Compares dotted versions component by component, keeping only each part's leading digits and
     * counting missing or non-numeric parts as 0. The result is negative, zero or positive. For
     * example, "2.10.1" against "2.9" compares 10 with 9, so the result is positive, and "1.0"
     * equals "1".
     */
    private fun compareVersion(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    private fun isAuthLoginSupport(context: Context, bbsPackageName: String, bbsSupportMinVersion: String): Boolean {
        val myVersion = getMYSVersion(context, bbsPackageName)
        // A version that is null or empty (including the "" returned when the package lookup
        // fails) counts as unsupported, as does one whose dot-separated numeric components
        // compare below the minimum.
        if (myVersion.isNullOrEmpty() || compareVersion(myVersion, bbsSupportMinVersion) < 0) {
            return false
        }
        return true
    }

    /**
     * Only the exact string "0" confirms. Any other value, including null, is reported as a failed
     * auth login before returning false.
     */
    fun isAuthConfirmed(resultCode: String?): Boolean {
        if (resultCode == "0") {
            return true
        }
        PorteReportUtils.reportAuthLoginResult(PorteReportUtils.RESULT_FAILED)
        return false
    }

    /**
     * 第四方 -> internal_error(20071):本地未安装米游社或版本不支持
     * 第四方 -> internal_error(20072):打开米游社失败
     * @return  0： success; -20071：本地未安装米游社或版本不支持; -20072: 打开米游社失败
     */
    fun openMYSAuth(
        context: Context,
        authKey: String,
        packageName: String,
        appSign: String,
        bbsPackageName: String,
        bbsSupportMinVersion: String
    ): Int {
        // Every call is logged with its inputs before the version check, so attempts that are
        // rejected also leave a record.
        PorteH5logUtils.report(
            "mys_auth", "open_mys",
            hashMapOf(
                "auth_key" to authKey,
                "package_name" to packageName,
                "appSign" to appSign,
                "bbs_support_ver" to bbsSupportMinVersion,
            )
        )

        // An unsupported or missing app returns before any intent is built, so nothing is
        // launched.
        if (!isAuthLoginSupport(context, bbsPackageName, bbsSupportMinVersion)) {
            PorteReportUtils.reportCallAuth(PorteReportUtils.RESULT_FAILED)
            PorteH5logUtils.report(
                "mys_auth", "open_mys",
                hashMapOf("msg" to "mys version not support")
            )
            return ErrorCode.AUTH_LOGIN_MYS_NOT_SUPPORT
        }

        // The deep link puts the auth key, the caller's package name and the app signature into
        // its query string.
        val uri = Uri.parse("mihoyobbs://auth?auth_key=$authKey&pkg_name=$packageName&app_sign=$appSign")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            PorteLogUtils.reportWarning(e.message)
            PorteReportUtils.reportCallAuth(PorteReportUtils.RESULT_FAILED)
            PorteH5logUtils.alarm("mys_auth", "open_mys", -1, e.message.toString(), hashMapOf("code" to -1))
            return ErrorCode.AUTH_LOGIN_MYS_NOT_SUPPORT
        } catch (e: Exception) {
            PorteLogUtils.reportWarning(e.message)
            PorteReportUtils.reportCallAuth(PorteReportUtils.RESULT_FAILED)
            PorteH5logUtils.alarm("mys_auth", "open_mys", -1, e.message.toString(), hashMapOf("code" to -2))
            return ErrorCode.AUTH_LOGIN_OPEN_MYS_FAILED
        }
        PorteReportUtils.reportCallAuth(PorteReportUtils.RESULT_SUCCEED)
        return 0
    }

    /**
     * 授权登陆第三方 -> internal_error(20001):applicationContext 为空
     * 授权登陆第三方 -> internal_error(20003):未传 ticket
     */
    fun loginByAuthTicket(activity: Activity, ticket: String?, nickName: String?, callback: ILoginCallback?) {
        PorteH5logUtils.report("mys_auth", "login_by_auth_ticket_invoke")

        // An uninitialised SDK fails before the ticket is checked, so the init error takes
        // priority.
        if (PorteInfo.applicationContext == null) {
            callback?.onFailed(ErrorCode.SDK_NOT_INIT_ERROR, "")
            return
        }

        if (ticket.isNullOrEmpty()) {
            PorteLogUtils.reportWarning("internal error in login_by_auth_ticket, ticket empty")
            callback?.onFailed(ErrorCode.SDK_PARAM_PARSE_ERROR, "")
            return
        }

        val loginApiService = HttpUtils.create(LoginApiService::class.java, PorteInfo.loginBaseUrl)
            ?: return
        // The same single-entry map feeds both the signature and the request body, so the two stay
        // consistent.
        val requestMap = hashMapOf<String, String>("ticket" to ticket)
        loginApiService.loginByAuthTicket(
            sign = RequestUtils.createSign(requestMap),
            body = RequestUtils.createBody(requestMap)
        )
            .dispatchDefault()
            .progressSubscribe(RequestStage.LOGIN.value,
                { response ->
                    if (response.body()?.isSuccess != true) {
                        // On a non-success body, processRisk gets the first chance. If it returns
                        // true, it has taken over the flow, and its lambdas later finish through
                        // afterLogin, onFailed or onCancel. Returning here keeps a failure from
                        // also being reported.
                        if (LoginManager.processRisk(activity, LoginType.MYS_AUTH.type, "", response,
                                { entity ->
                                    LoginManager.afterLogin(
                                        activity, LoginType.MYS_AUTH, entity,
                                        callback, nickName = nickName
                                    )
                                },
                                { code, msg -> callback?.onFailed(code, msg) },
                                { code -> callback?.onCancel(code) })
                        ) {
                            return@progressSubscribe
                        }

                        PorteReportUtils.reportAuthLoginResult(PorteReportUtils.RESULT_FAILED)
                        // The error code prefers the body's retCode and falls back to the HTTP
                        // status. The message falls back to a fixed network-error text.
                        callback?.onFailed(response.body()?.retCode ?: response.code(), response.body()?.message ?: "网络异常，请检查网络环境后再试")
                        return@progressSubscribe
                    }
                    // The success body's data, which may be null, goes to afterLogin along with
                    // the nickname passed in by the caller.
                    LoginManager.afterLogin(activity, LoginType.MYS_AUTH, response.body()?.data, callback = callback, nickName = nickName)
                },
                {
                    // The error lambda handles transport errors. It logs the endpoint path and
                    // reports the failure, and the client code is derived from the throwable by
                    // CommonResponse.clientNetErrCode.
                    LoginManager.loginRequestErrorReport(PorteInfo.loginBaseUrl,
                        "account/ma-cn-passport/app/loginByAuthTicket", it.message ?: "")
                    PorteReportUtils.reportAuthLoginResult(PorteReportUtils.RESULT_FAILED)
                    callback?.onFailed(CommonResponse.clientNetErrCode(it), "网络异常，请检查网络环境后再试")
                }
            )
    }
}

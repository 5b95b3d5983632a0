/*
 * Bridges the MDK platform and the Porte account SDK. It maps passport result codes to user-facing
 * text, classifies codes for token, reset-password and verification handling, picks agreement URLs
 * and registers the real-name handler at login. Every public method first reads runtimeDirector.
 * When isRedirect returns true for that method's index listed below, the call goes to
 * invocationDispatch with the arguments in order, the cast result is returned and the local body
 * is skipped. onLogin calls registerRealNameView, so redirects at index 0 and index 8 can both
 * change a login.
 */
package com.landaRen.sdk.platform.module.passport

import android.app.Activity
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.Porte
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.ui.IPorteRealNameEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.utilities.LifecycleIdHelper

object PassportBridge {
    const val AREA_CODE = "+86"

    /**
     * [RuntimeDirector] m:
     *  0: onLogin
     *  1: getAppId
     *  2: toastMessage
     *  3: isTokenInvalid
     *  4: isResetPassword
     *  5: isGeeTestError
     *  6: getUserAgreementUrl
     *  7: getPrivacyAgreementUrl
     *  8: registerRealNameView
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 账号内部的登录等调用
     */
    fun onLogin() {
        // The field is copied into a local so the null check and the dispatch use the same
        // director even if the field is reassigned in between; every method here follows this
        // pattern.
        val director = runtimeDirector
        if (director?.isRedirect(0) == true) {
            director.invocationDispatch(0, this, emptyArray<Any>())
            return
        }
        // Nothing happens when passport is off. The lifecycle id is set on Porte before the
        // handler is registered, and the handler is registered with an empty notice and isLogin
        // true.
        if (MDKInternal.isOpenPassport()) {
            Porte.setLifeCycleId(LifecycleIdHelper.loginLifecycleId)
            registerRealNameView(notice = "", isLogin = true)
        }
    }

    /**
     * 获取通行证 appId
     */
    fun getAppId(): String {
        val director = runtimeDirector
        if (director?.isRedirect(1) == true) {
            return director.invocationDispatch(1, this, emptyArray<Any>()) as String
        }
        // Falls back to an empty string when either passportPlatform() or passportAppId() yields
        // null.
        return MDKInternal.passportPlatform()?.passportAppId() ?: ""
    }

    /**
     * Turns a passport result code into display text. Codes without a branch return msg unchanged,
     * so toastMessage(-1, "x") gives "x". Resource keys are looked up through MDKTools or
     * MultiLangManager, depending on the branch.
     */
    fun toastMessage(code: Int, msg: String): String {
        val director = runtimeDirector
        if (director?.isRedirect(2) == true) {
            return director.invocationDispatch(2, this, arrayOf(code, msg)) as String
        }
        var message = msg

        when (code) {
            -20052 -> {
                message = MDKTools.getString("login_jiyan_error")
            }
            -20022 -> {
                // Shows the password-changed text only when msg is non-empty, the same condition
                // isResetPassword uses; with an empty msg the empty string is returned.
                message = if (msg.isNotEmpty()) {
                    MDKTools.getString("change_password_success")
                } else {
                    msg
                }
            }
            -20010,
            -20015,
            -20017,
            -20018 -> {
                message = MultiLangManager.getString("http_unknow_host")
            }

            // 以下错误，直接改成重新登录
            -20001,
            -20002,
            -20003 -> {
                // The original code and msg are reported before the text is replaced, so the
                // report keeps what the user never sees.
                MDKKibanaReport.report(
                    "passport",
                    "",
                    -2,
                    "porte internal error",
                    mapOf(
                        "code" to code,
                        "msg" to msg
                    )
                )
                message = MDKTools.getString("re_login")
            }

            // http错误

            -20016 -> {
                message = MultiLangManager.getString("http_time_out")
            }
            // when takes the first matching branch, so 429 must stay above the 4xx range to get
            // its own text without a code suffix.
            429 -> {
                message = MultiLangManager.getString("status_code_429")
            }
            in 400 until 500 -> {
                val codeStr = MultiLangManager.getString("status_code_4xx")
                message = codeStr + "(${code})"
            }
            in 500 until 600 -> {
                val codeStr = MultiLangManager.getString("status_code_5xx")
                message = codeStr + "(${code})"
            }
            -100 -> {
                message = MDKTools.getString("token_invalid")
            }
            -22002 -> {
                message = MDKTools.getString("login_failed")
            }
        }
        return message

    }

    /**
     * 是否是Jiyan错误
     */
    fun isGeeTestError(code: Int): Boolean {
        var isError = false
        val director = runtimeDirector
        if (director?.isRedirect(5) == true) {
            isError = director.invocationDispatch(5, this, arrayOf(code)) as Boolean
            return isError
        }
        // Only -20052 counts, the same code that toastMessage maps to login_jiyan_error.
        return when (code) {
            -20052 -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 是否是重置密码错误
     */
    fun isResetPassword(code: Int, msg: String): Boolean {
        var isReset = false
        val director = runtimeDirector
        if (director?.isRedirect(4) == true) {
            isReset = director.invocationDispatch(4, this, arrayOf(code, msg)) as Boolean
            return isReset
        }
        return when (code) {
            -20022 -> {
                msg.isNotEmpty()
            }
            else -> false
        }
    }

    /**
     * 是否是token失效
     */
    fun isTokenInvalid(code: Int): Boolean {
        var isTokenInvalid = false
        val director = runtimeDirector
        if (director?.isRedirect(3) == true) {
            isTokenInvalid = director.invocationDispatch(3, this, arrayOf(code)) as Boolean
            return isTokenInvalid
        }
        // Classification is left to the account SDK's ErrorCode, not to the -100 branch in
        // toastMessage.
        return ErrorCode.isTokenInvalid(code)
    }

    /**
     * 用户协议地址
     */
    fun getUserAgreementUrl(): String {
        val director = runtimeDirector
        if (director?.isRedirect(6) == true) {
            return director.invocationDispatch(6, this, emptyArray<Any>()) as String
        }
        // A fixed passport address is used while passport is open, otherwise the MdkDomain value;
        // getPrivacyAgreementUrl follows the same rule.
        return if (MDKInternal.isOpenPassport()) {
            "https://user.passport.example/?hideTitle=true#/agreement?hideBack=true"
        } else {
            MdkDomain.userAgreement
        }
    }

    /**
     * 隐私协议地址
     */
    fun getPrivacyAgreementUrl(): String {
        val director = runtimeDirector
        if (director?.isRedirect(7) == true) {
            return director.invocationDispatch(7, this, emptyArray<Any>()) as String
        }
        return if (MDKInternal.isOpenPassport()) {
            "https://user.passport.example/?hideTitle=true#/privacyAgreement?hideBack=true"
        } else {
            MdkDomain.privacyAgreement
        }
    }

    /**
     * 注册实名认证界面的处理
     */
    fun registerRealNameView(notice: String, isLogin: Boolean) {
        val director = runtimeDirector
        if (director?.isRedirect(8) == true) {
            director.invocationDispatch(8, this, arrayOf(notice, isLogin))
            return
        }

        // The handler ignores the Activity and passes the login type and listener to
        // RealNameManager. It also passes notice and isLogin as they were captured when this
        // registration ran, not as they are when the handler fires.
        PorteCustomUIHelper.registerRealNameViewHandler { _: Activity, type: LoginType?, listener: IPorteRealNameEventListener ->
            RealNameManager.getInstance().passportOpenRealName(type, notice, isLogin, listener)

        }

    }
}

/*
 * Runs the "Login.AccountLogin" interface's three sign-in routes: password login, the ticket login
 * started by authLogin, and tapTapLogin. Each route ends in LoginManager.loginResult or hands off
 * to a follow-up flow, and the interface is closed or shown again. Every method first reads m__m;
 * if it is set and isRedirect returns true for that method's index, the arguments go to
 * invocationDispatch and the local body is skipped. Password login runs login, then startLogin,
 * then either passportLogin (when MDKInternal.isOpenPassport()) or ManMachineVerify followed by
 * realLogin, whose request is consumed by loginResultSubscriber. Non-passport results branch on
 * PhoneLoginEntity flags, and the remaining cases go to goRealNameOrBack; Rx subscriptions are
 * kept in compositeSubscription, and updateCheck keeps the agreement checkbox in step.
 */
package com.landaRen.sdk.platform.module.login

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginService
import com.landaRen.sdk.platform.module.login.auth.AuthTracker
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.login.third.TapTapTracker
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.RSAUtils
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject
import rx.Observable

/**
 * currentInterfaceId is handed to the base presenter and used throughout as the id of the
 * interface to show, check on UIStack, or close.
 */
class NewAccountLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate() {//是否勾选了用户协议
        // Reading the field into a local once means the null check, isRedirect and
        // invocationDispatch all use the same director, even if m__m is reassigned meanwhile.
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
        } else {
            super.onCreate()
            // The agreement checkbox is reset to unchecked every time the interface is created, so
            // a fresh login always starts unticked.
            updateCheck(false)
        }

    }

    override fun onDestroy() {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
        } else {
            super.onDestroy()
            // After the base teardown, AuthLoginManager's MYS auth receiver is stopped together
            // with the interface.
            AuthLoginManager.stopMYSAuthReceiver()
        }

    }

    //密码登录
    fun login(param: JSONObject, isUserAgreementChecked: Boolean) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(param, isUserAgreementChecked))
        } else {
            var account = ""
            var password = ""
            // getString throws when a key is missing, and the catch leaves the value as "". For
            // example, {"account":"a"} with no password falls through to the password_empty toast
            // below.
            try {
                account = param.getString("account")
                password = param.getString("password")
            } catch (e: Exception) {
            }
            if (account.isEmpty()) {
                ReplaceableUIManager.showToast(MDKTools.getString("account_empty"))
                return
            }
            if (password.isEmpty()) {
                ReplaceableUIManager.showToast(MDKTools.getString("password_empty"))
                return
            }
            // When the box is unticked, the lambda given to the alert ticks it through
            // updateCheck(true) and then starts login with the account and password captured here;
            // the same pattern appears in authLogin.
            if (!isUserAgreementChecked) {//没有勾选用户协议，提示弹窗
                AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                    updateCheck(true)
                    startLogin(account, password)
                }
            } else {
                startLogin(account, password)
            }
        }

    }

    //米游社授权
    fun authLogin(isCheck: Boolean) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, arrayOf(isCheck))
        } else {
            // Uses the same agreement gate as login; once it is passed, startMYSAuth opens the
            // external authorization and authVerify handles its ticket.
            if (!isCheck) {//没有勾选用户协议，提示弹窗
                AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                    updateCheck(true)
                    startMYSAuth()
                }
            } else {
                startMYSAuth()
            }
        }

    }

    //跳转taptap登录
    fun tapTapLogin() {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY)
        } else {
            // Two routes: with passport open, the passport platform runs the verification and
            // reports through ILoginCallback; otherwise TapTapManager logs in and tapTapVerify
            // exchanges the token with the server.
            if (MDKInternal.isOpenPassport()) {
                MDKInternal.passportPlatform()?.taptapVerify(
                    ComboApplication.getCurrentActivity(),
                    object : ILoginCallback {

                        override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                            super.onAuthLoginEnd(account)
                        }

                        override fun onCancel(code: Int) {
                            // Cancelling puts the interface back if it was removed from UIStack;
                            // only code -22001 also shows the login_cancel toast, and other cancel
                            // codes are silent.
                            if (!UIStack.contains(currentInterfaceId)) {
                                ReplaceableUIManager.showUserInterface(
                                    currentInterfaceId
                                )
                            }
                            if (code == -22001) {
                                ReplaceableUIManager.showToast(MDKTools.getString("login_cancel"))
                            }
                        }

                        override fun onClose(code: Int) {
                            super.onClose(code)
                        }

                        override fun onFailed(code: Int, msg: String) {
                            //重置密码处理
                            if (PassportBridge.isResetPassword(code, msg)) {
                                ReplaceableUIManager.showToast(
                                    MDKTools.getString("change_password_success"),
                                    "positive"
                                )
                                if (!UIStack.contains(currentInterfaceId)) {
                                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                                }
                            } else {
                                ReplaceableUIManager.showToast(
                                    PassportBridge.toastMessage(
                                        code, msg
                                    )
                                )
                            }
                            // Codes -22002 and -22000 are reported with openTapError and a fixed
                            // text; every other code goes to passportResponseErrorReport with the
                            // passport message.
                            if (code !=-22002 && code !=-22000){
                                LoginFlowTracker.passportResponseErrorReport(code, msg)
                            }else{
                                LoginFlowTracker.openTapError(code, "taptap sdk login failed")
                            }
                        }

                        override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                            // A null account makes this comparison false, so loginResult below
                            // then receives a null aid and token.
                            if (account?.needRealPerson == true) { // 需要真人认证
                                // When real-person verification is required, loginResult is not
                                // called here: success only closes this interface, and exit calls
                                // reShowLoginUI to restart from the login UI.
                                com.landaRen.sdk.platform.module.shiren.RealPersonManager.passportRealPeron(
                                    {//实人成功，关闭当前界面
                                        ReplaceableUIManager.closeUserInterface(
                                            currentInterfaceId
                                        )
                                    },
                                    {//实人退出，重置流程返回账号登陆界面
                                        LoginManager.getInstance()
                                            .reShowLoginUI(currentInterfaceId)
                                    })
                                return
                            }
                            LoginManager.getInstance()
                                .loginResult(account?.aid, account?.tokenStr, false)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        }
                    })
            } else {
                TapTapManager.instance.login(
                    ComboApplication.getCurrentActivity()
                ) { code, account ->
                    if (code == 0) {
                        tapTapVerify(account?.accessToken?.macKey, account?.accessToken?.kid)
                    }
                }
            }

        }

    }

    //taptap登录校验
    private fun tapTapVerify(macKey: String?, kid: String?) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(macKey, kid))
        } else {
            // compileTaptapModel builds the server request from macKey and kid. The subscription
            // joins compositeSubscription with the presenter's other requests.
            val login = TapTapManager.instance.compileTaptapModel(macKey, kid, true)
            compositeSubscription.add(login.subscribe(object : ProgressSubscriber<PhoneLoginEntity?>() {
                override fun call(parentEntity: PhoneLoginEntity?) {
                    // A null entity ends the call with no UI change and no tracking.
                    if (parentEntity != null) {
                        // The second argument is 4 on this route and 2 in loginResultSubscriber.
                        MDKConfig.getInstance().setAccountInfo(parentEntity.account?.uid, 4)
                        TapTapTracker.traceLoginSucceed()
                        val account: Account = parentEntity.account.toTapTapAccount()
                        // On this route the login name shown for the account is its nickname,
                        // whereas password login stores the typed username.
                        account.loginAccount = account.nickName
                        account.type = Account.TYPE_TAPTAP
                        // The checks run in a fixed order: reactivation first, then
                        // isSafeMobileRequired, and only when neither applies does
                        // goRealNameOrBack run with fromTapTap true.
                        if (parentEntity.isReactiveRequired()) {
                            // The account is stored with setLoggingAccount rather than saved, so
                            // ReactivateManager can continue with it once this interface is
                            // closed.
                            MDKConfig.getInstance().setLoggingAccount(account)
                            ReactivateManager.navigate(currentInterfaceId)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else if (parentEntity.isSafeMobileRequired()) {
                            BindManager.getInstance()
                                .bindSafePhone(
                                    object : BindSafePhoneCallback {
                                        // On this route a successful binding only shows the login
                                        // interface again; it does not call goRealNameOrBack as
                                        // loginResultSubscriber does.
                                        override fun onSuccess() {
                                            ReplaceableUIManager.showUserInterface(
                                                currentInterfaceId
                                            )
                                        }

                                        override fun onBack() {
                                            // Backing out of binding clears the current account
                                            // and restores the login interface if it is no longer
                                            // on UIStack.
                                            MDKConfig.getInstance().clearCurrentAccount()
                                            if (!UIStack.contains(currentInterfaceId)) {
                                                ReplaceableUIManager.showUserInterface(
                                                    currentInterfaceId
                                                )
                                            }
                                        }

                                        override fun onClose() {
                                            ReplaceableUIManager.closeUserInterface(
                                                currentInterfaceId
                                            )
                                        }
                                    }, account.uid, account.token, account.email
                                )
                            // The login interface is closed as soon as binding starts; the
                            // callbacks above reopen it or close it again depending on the
                            // outcome.
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else {
                            goRealNameOrBack(
                                parentEntity,
                                account,
                                true
                            )
                        }
                    }

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Only APIException is handled. isTaptapNoReg starts phone binding with the
                    // same macKey and kid plus a fixed class-name string; other API errors show
                    // describe when it is non-null.
                    if (e is APIException) {
                        if (e.isTaptapNoReg) {
                            BindManager.getInstance().bindTaptapbyPhone(
                                macKey,
                                kid,
                                "com.landaRen.sdk.platform.module.login.NewAccountLoginActivity",
                                currentInterfaceId
                            )
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SKIP_BIND)
                        } else {
                            if (e.describe != null) {
                                ReplaceableUIManager.showToast(e.describe)
                            }
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SDK_FAIL)
                        }
                    }

                }

                // Both subscribers in this class return false here, and each handles APIException
                // in its own onError.
                override fun isApiExceptionShow(): Boolean {
                    return false

                }
            }))
        }

    }

    /**
     * 二次校验
     */
    private fun realLogin(
        account: String,
        password: String,
        verifyHeader: String?
    ) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(
                5,
                this,
                arrayOf(account, password, verifyHeader)
            )
        } else {
            // The typed account is passed to loginResultSubscriber so that it becomes loginAccount
            // on success; verifyHeader comes from the ManMachineVerify callback.
            compositeSubscription.add(
                login(
                    account,
                    password,
                    verifyHeader
                ).subscribe(loginResultSubscriber(account))
            )
        }

    }

    //点击登录
    private fun startLogin(account: String, password: String) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(account, password))
        } else {
            // This tracking runs before the branch, so both the passport route and the verify
            // route record STAGE_LOGIN once per attempt.
            MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN)

            if (MDKInternal.isOpenPassport()) {
                passportLogin(account, password)
            } else {
                //登录前人机验证
                ManMachineVerify.verify(
                    "/shield/api/login", "login", null,
                    null, account,
                    object : ManMachineVerify.MMVerifyCallback {
                        override fun passed(verifyHeader: String) {
                            //第一步校验通过
                            realLogin(account, password, verifyHeader)
                        }
                    }
                )
            }

        }

    }

    private fun passportLogin(account: String, password: String) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(account, password))
        } else {
            // If passportPlatform() returns null, the safe call skips login entirely, and no toast
            // or failure tracking occurs.
            val passportModule = MDKInternal.passportPlatform()
            passportModule?.login(ComboApplication.getCurrentActivity(),
                account,
                password,
                object : ILoginCallback {

                    override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                        super.onAuthLoginEnd(account)
                    }

                    // Unlike tapTapLogin, cancelling here never shows a toast; it only restores
                    // the interface.
                    override fun onCancel(code: Int) {
                        if (!UIStack.contains(currentInterfaceId)) {
                            ReplaceableUIManager.showUserInterface(currentInterfaceId)
                        }

                    }

                    override fun onClose(code: Int) {
                        super.onClose(code)

                    }

                    override fun onFailed(code: Int, msg: String) {
                        //处理密码重置成功
                        if (PassportBridge.isResetPassword(code, msg)) {
                            ReplaceableUIManager.showToast(
                                MDKTools.getString("change_password_success"),
                                "positive"
                            )
                            if (!UIStack.contains(currentInterfaceId)) {
                                ReplaceableUIManager.showUserInterface(currentInterfaceId)
                            }
                            //延迟100毫秒后打开账号登录
                            Handler(Looper.getMainLooper()).postDelayed({
                                LoginManager.getInstance().accountLoginWithUsername(msg)
                            }, 100)
                        } else {
                            ReplaceableUIManager.showToast(
                                PassportBridge.toastMessage(
                                    code, msg
                                )
                            )
                        }

                        // Failure is tracked for both branches, reset included, and the passport
                        // error is reported in every case.
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
                        LoginFlowTracker.passportResponseErrorReport(code, msg)

                    }

                    override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                        // Success is tracked before the real-person check, so it is recorded even
                        // when real-person verification follows.
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS)
                        //成功处理
                        if (account?.needRealPerson == true) { // 需要真人认证
                            com.landaRen.sdk.platform.module.shiren.RealPersonManager.passportRealPeron(
                                {//实人成功，关闭当前界面
                                    ReplaceableUIManager.closeUserInterface(
                                        currentInterfaceId
                                    )
                                },
                                {//实人退出，重置流程返回账号登陆界面
                                    LoginManager.getInstance()
                                        .reShowLoginUI(currentInterfaceId)
                                })
                            return
                        }
                        LoginManager.getInstance()
                            .loginResult(account?.aid, account?.tokenStr, false)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)

                    }
                })
        }

    }


    /**
     * 米游社授权验证
     */
    private fun authVerify(ticket: String?, userName: String?) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, arrayOf(ticket, userName))
        } else {
            // The token request is tracked before the ticket is sent; loginByAuthTicket exchanges
            // the ticket, and its subscription joins compositeSubscription.
            AuthTracker.tokenRequest(ticket, AuthTracker.SOURCE_VIEW_ACCOUNT)
            compositeSubscription.add(AuthLoginService.loginByAuthTicket(ticket).subscribe(object :
                ProgressSubscriber<PhoneLoginEntity?>() {

                override fun call(parentEntity: PhoneLoginEntity?) {
                    // The whole result is handed to afterLogin, including a null entity, together
                    // with the user name, the ticket and this interface's id, so the follow-up
                    // steps live outside this class.
                    AuthLoginService.afterLogin(
                        parentEntity,
                        userName,
                        ticket,
                        currentInterfaceId
                    )

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any error on the ticket request, whatever its type, is tracked as
                    // FAIL_REASON_TOKEN_REQUEST against the same ticket.
                    AuthTracker.loginFailed(
                        ticket,
                        AuthTracker.SOURCE_VIEW_ACCOUNT,
                        AuthTracker.FAIL_REASON_TOKEN_REQUEST
                    )

                }

                // Supplies the login_request string as this subscriber's notice text;
                // loginResultSubscriber uses the same key.
                override fun getNoticeText(): String {
                    return MDKTools.getString("login_request")

                }
            }))
        }

    }

    private fun startMYSAuth() {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY)
        } else {
            // The lambda receives the ticket and user name from the authorization and forwards
            // both to authVerify. The click is tracked after openMYSAuth returns, regardless of
            // when the lambda runs.
            AuthLoginManager.openMYSAuth(
                ComboApplication.getCurrentActivity(),
                "Login.AccountLogin"
            ) { ticket, userName ->
                authVerify(ticket, userName)

            }
            AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_ACCOUNT)
        }
    }

    fun updateCheck(isCheck: Boolean) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, arrayOf(isCheck))
        } else {
            // Despite the variable name, this is the event for the "Login.AccountLogin" interface,
            // and it holds the agreement checkbox element.
            val mysAuthEvent: AbstractComboUIEvent<out IUILifecycle> =
                ReplaceableUIManager.getInterfaceEvent(
                    "Login.AccountLogin"
                )
            val btnElement =
                mysAuthEvent.elementsManager().getElement("Login.AccountLogin.UserAgreementCheckBox")
            // The element's state changes first and updateUI redraws only that single element;
            // notifyMessage then sends the new state as JSON.
            btnElement.isChecked = (isCheck)
            val elements = ArrayList<ComboElement>()
            elements.add(btnElement)
            mysAuthEvent.updateUI(elements)
            // For isCheck true this serializes to id plus "status_name":"is_checked" and
            // "status_value":"true". The value is the string "true", not a JSON boolean.
            val map = mapOf(
                "id" to btnElement.id, "status_name" to "is_checked", "status_value" to
                isCheck.toString()
            )
            mysAuthEvent.notifyMessage(3, GsonUtils.toString(map))
        }


    }

    private fun login(account: String, password: String, verifyHeader: String?): Observable<out PhoneLoginEntity?> {
        var runtimeDirector = m__m
        // A redirected call must return the Observable itself, which is cast back to
        // Observable<PhoneLoginEntity?>.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            (runtimeDirector.invocationDispatch(
                14, this, arrayOf(
                    account,
                    password,
                    verifyHeader
                )
            ) as Observable<PhoneLoginEntity?>)
        } else {
            // Only the password is encrypted, with the embedded public key. The account is sent as
            // typed, and is_crypto true marks the password as encrypted.
            var requestPassword =
                RSAUtils.encryptByPublicKey(
                    password,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
                )
            val params = HashMap<String, Any>()
            params["account"] = account
            params["password"] = requestPassword
            params["is_crypto"] = true

            // The parameters pass through HttpCompleteUtils.completeNotSign before
            // AccountService.login. verifyHeader may be null in the signature, though startLogin
            // only supplies the value from the passed callback.
            AccountService.login(
                verifyHeader,
                HttpCompleteUtils.completeNotSign(params)
            )
        }
    }

    @VisibleForTesting
    internal fun loginResultSubscriber(username: String?): ProgressSubscriber<PhoneLoginEntity?> {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            (runtimeDirector.invocationDispatch(
                6, this, arrayOf(
                    username
                )
            ) as ProgressSubscriber<PhoneLoginEntity?>)
        } else {
            object : ProgressSubscriber<PhoneLoginEntity?>() {

                override fun call(parentEntity: PhoneLoginEntity?) {
                    if (parentEntity != null) {
                        // The second argument is 2 for password login, compared with 4 in
                        // tapTapVerify.
                        MDKConfig.getInstance().setAccountInfo(parentEntity.account?.uid, 2)
                        MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_SUCCESS)
                        // loginAccount is the username passed to this factory, so the stored
                        // account keeps what the user typed.
                        val account: Account = parentEntity.account.toAccount()
                        account.loginAccount = username
                        account.type = Account.TYPE_ACCOUNT
                        // The order is reactivation, then isDeviceGrantRequired, then
                        // isSafeMobileRequired, and otherwise goRealNameOrBack. Only the first
                        // matching flag takes effect.
                        if (parentEntity.isReactiveRequired()) {
                            MDKConfig.getInstance().setLoggingAccount(account)
                            ReactivateManager.navigate(currentInterfaceId)
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else if (parentEntity.isDeviceGrantRequired()) {
                            //设备二次校验
                            MDKConfig.getInstance().setCurrentAccount(account)
                            MDKAccountManager.setLoginStatus(false)
                            LoginManager.getInstance()
                                .startLoginVerify(
                                    ComboApplication.getCurrentActivity(),
                                    parentEntity.account.verifyMobile,
                                    parentEntity.account.verifyType,
                                    !TextUtils.isEmpty(parentEntity.account.mobile),
                                    !TextUtils.isEmpty(parentEntity.account.safeMobile),
                                    parentEntity,
                                    currentInterfaceId
                                )
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else if (parentEntity.isSafeMobileRequired()) {
                            //需要绑定安全手机
                            BindManager.getInstance()
                                .bindSafePhone(
                                    object : BindSafePhoneCallback {

                                        // Here a successful binding continues into
                                        // goRealNameOrBack with fromTapTap false, completing the
                                        // login.
                                        override fun onSuccess() {
                                            goRealNameOrBack(
                                                parentEntity,
                                                account,
                                                false
                                            )
                                        }

                                        override fun onBack() {
                                            MDKConfig.getInstance().clearCurrentAccount()
                                            if (!UIStack.contains(currentInterfaceId)) {
                                                ReplaceableUIManager.showUserInterface(
                                                    currentInterfaceId
                                                )
                                            }
                                        }

                                        override fun onClose() {
                                            ReplaceableUIManager.closeUserInterface(
                                                currentInterfaceId
                                            )
                                        }
                                    }, account.uid, account.token, account.email
                                )
                            // Closes the login interface right after binding starts; onBack or
                            // onSuccess then decide what is shown next.
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        } else {
                            goRealNameOrBack(
                                parentEntity,
                                account,
                                false
                            )
                        }
                    }

                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Failure is tracked for every error type before any UI work.
                    MDKInternalTracker.traceLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
                    val activity = ComboApplication.getCurrentActivity()
                    // UI feedback runs on the current activity's UI thread; if no activity is
                    // current, the failure is only tracked.
                    activity?.runOnUiThread {
                        if (e is APIException) {
                            // isPhoneNoReg shows the register tips. Other API errors show their
                            // message when it is non-null, and non-API errors show nothing here.
                            if (e.isPhoneNoReg) {
                                LoginManager.getInstance()
                                    .showRegisterTips(ComboApplication.getCurrentActivity())
                            } else {
                                e.message?.let {
                                    ReplaceableUIManager.showToast(
                                        it
                                    )
                                }
                            }
                        }

                    }

                }

                override fun isApiExceptionShow(): Boolean {
                    return false

                }

                override fun getNoticeText(): String? {
                    return MDKTools.getString("login_request")

                }
            }
        }
    }

    /**
     * Shared by password login, both binding callbacks and tapTapVerify. fromTapTap selects both
     * the save method and the real-name source code.
     */
    internal fun goRealNameOrBack(
        parentEntity: PhoneLoginEntity,
        account: Account,
        fromTapTap: Boolean
    ) {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf(parentEntity, account, fromTapTap))
        } else {
            if (fromTapTap) {
                // currentAccount is set to whatever the DBManager save returns; the loginResult
                // call below still uses the uid and token of the account parameter.
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveTapTapAccount(
                    account
                )
            } else {
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(
                    account
                )
            }
            //判断是否需要实名认证
            if (parentEntity.needBindRealName()) {
                // The real-name source is 5 for fromTapTap and 1 for everything else.
                val account_from = if (fromTapTap) {
                    5
                } else {
                    1
                }

                // Both callbacks are empty, so whatever follows real-name binding is left to
                // RealNameManager, and this interface closes right away.
                RealNameManager.getInstance().open(object : RealNameCallback {
                    override fun onSuccess() {
                        // 无需处理
                    }

                    override fun onFailed() {
                        // 无需处理
                    }
                }, account_from)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            } else if (parentEntity.needModifyRealName()) {
                ModifyRealNameManager.open(parentEntity)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            } else if (parentEntity.needRealPerson()) {
                // Only this branch leaves the interface open, handing its id to RealPersonManager
                // instead.
                RealPersonManager.open(parentEntity, currentInterfaceId)
            } else {
                // Plain success reports uid and token with false as the third argument, as the
                // passport routes do, then shows the old-style success tips and closes the
                // interface.
                LoginManager.getInstance()
                    .loginResult(account.uid, account.token, false)
                LoginSuccessTipsManager.getInstance().showOld()
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            }
        }

    }

}

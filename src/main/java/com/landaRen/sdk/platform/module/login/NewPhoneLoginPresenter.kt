/*
 * Runs the phone login screen "Login.PhoneLogin". It checks the phone and captcha input, keeps the
 * user agreement checkbox in step with agreement alerts, and sends captcha and login requests
 * either to the passport platform or to AccountService, depending on MDKInternal.isOpenPassport().
 * A captcha request passes a 500 ms debounce, validation and the agreement check, then fills
 * actionType when it succeeds. login refuses to run while actionType is empty. After login,
 * results branch into reactivation, safe phone binding, real-name, modify-real-name or real-person
 * flows before LoginManager.loginResult finishes and the screen closes. TapTap and
 * AuthLoginManager logins reuse the same result branches, and Rx subscriptions go into the
 * inherited compositeSubscription.
 */
package com.landaRen.sdk.platform.module.login

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginManager
import com.landaRen.sdk.platform.module.login.auth.AuthLoginService
import com.landaRen.sdk.platform.module.login.auth.AuthTracker
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaRen.sdk.platform.module.login.third.TapTapTracker
import com.landaRen.sdk.platform.module.other.LoginSuccessTipsManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.realname.RealNameManager
import com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameManager
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import org.json.JSONObject
import rx.Observable

/**
 * Presenter for one interface id. currentInterfaceId is used to close, re-show or hand off this
 * screen from every result callback.
 */
class NewPhoneLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Empty until a captcha request succeeds. The passport path sets it to "any" and the direct
     * path sets it to the server's action. Any captcha failure or cancel clears it. mdkPhoneLogin
     * sends it as "action" and treats "Regist" as a new account.
     */
    @JvmField
    var actionType = ""

    /**
     * Time in epoch milliseconds of the last accepted getCaptcha call. Example: calls at 10000,
     * 10300 and 10600 ms; the second is dropped because 300 < 500, and the third goes through.
     */
    @JvmField
    var latestGetCaptchaTimestamp = 0L

    /**
     * Each time the screen is created, the agreement box starts unticked and the captcha button
     * gets its text from the "input_get_code" resource.
     */
    override fun onCreate() {
        super.onCreate()
        updateCheck(false)
        val uiinfo = ReplaceableUIManager.getInterfaceEvent("Login.PhoneLogin")
        val getCaptchaElement = uiinfo
            .elementsManager()
            .getElement("Login.PhoneLogin.GetCaptchaButton")
        getCaptchaElement.text = (MDKTools.getString("input_get_code"))
        val list = ArrayList<ComboElement>()
        list.add(getCaptchaElement)
        // Only the elements in the list are pushed back to the interface.
        uiinfo.updateUI(list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the AuthLoginManager receiver together with the screen.
        AuthLoginManager.stopMYSAuthReceiver()
    }

    /**
     * Sets the checkbox state and also announces it with notifyMessage code 3. For true, the
     * message is JSON such as {"id":<checkbox
     * id>,"status_name":"is_checked","status_value":"true"}.
     */
    fun updateCheck(isCheck: Boolean) {
        val uiinfo = ReplaceableUIManager.getInterfaceEvent("Login.PhoneLogin")
        val uicheckBox = uiinfo
            .elementsManager()
            .getElement("Login.PhoneLogin.UserAgreementCheckBox")
        uicheckBox.isChecked = (isCheck)
        val list = ArrayList<ComboElement>()
        list.add(uicheckBox)
        uiinfo.updateUI(list)
        val map = mapOf(
            "id" to uicheckBox.id,
            "status_name" to "is_checked",
            "status_value" to isCheck.toString()
        )
        val message = GsonUtils.toString(map)
        uiinfo.notifyMessage(3, message)
    }

    /**
     * If isCheck is false, the agreement alert is shown first, and auth only starts from its
     * accept callback, after the box is ticked. If the alert is dismissed, nothing further happens
     * here.
     */
    fun authLogin(isCheck: Boolean) {
        if (!isCheck) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                updateCheck(true)
                startMYSAuth()
            }
        } else {
            startMYSAuth()
        }
    }

    /**
     * Order of steps: debounce, read and validate the phone, trace the event, confirm agreement,
     * then startGetCaptcha. isCheck comes from the caller rather than from the checkbox element.
     */
    fun getCaptcha(param: JSONObject, isCheck: Boolean, callback: IPhoneCaptchaCallback?) {

        // 500ms内的重复请求直接忽略
        val temp = System.currentTimeMillis()
        if ((temp - latestGetCaptchaTimestamp) < 500L) {
            return
        }
        // The timestamp is stored before validation, so an empty or invalid phone also opens the
        // 500 ms window.
        latestGetCaptchaTimestamp = temp

        // A missing "phone" key makes getString throw, so phone becomes "" and the empty-phone
        // toast shows.
        val phone: String = try {
            param.getString("phone")
        } catch (ex: Exception) {
            ""
        }

        if (TextUtils.isEmpty(phone)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }

        if (!Tools.isPhone(phone)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }

        // Traced once input is valid, before the agreement alert, so the event is recorded even if
        // the user then declines.
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_CAPTCHA, LoginEvent.STAGE_CAPTCHA)

        // Declining the alert leaves actionType untouched and sends no request.
        if (!isCheck) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content_register")) {
                updateCheck(true)
                startGetCaptcha(phone, callback)
            }
        } else {
            startGetCaptcha(phone, callback)
        }
    }

    /**
     * Same as login(param, false, null).
     */
    fun login(param: JSONObject) {
        login(param, false)
    }

    /**
     * Passes a null callback, so no caller is notified of the outcome.
     */
    fun login(param: JSONObject, isRegister: Boolean) {
        login(param, isRegister, null)
    }

    /**
     * Description: 登录/注册
     * @param param 手机号与验证码
     * @param isRegister 是否注册
     * @param callback 回调
     */
    fun login(param: JSONObject, isRegister: Boolean, callback: IPhoneLoginCallback?) {

        // Both default to "". If reading "phone" throws, captcha is never read and stays "". If
        // only "captcha" is missing, phone keeps its value and the captcha-empty toast shows.
        var phone = ""
        var captcha = ""
        try {
            phone = param.getString("phone")
            captcha = param.getString("captcha")
        } catch (e: Exception) {
        }

        if (TextUtils.isEmpty(phone)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }


        if (!Tools.isPhone(phone)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }

        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }

        // Only the length is checked: "12345" and "1234567" are rejected, and any six characters
        // pass to the server.
        if (captcha.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
            return
        }

        // Blocks login until a captcha request in this presenter has succeeded, since only those
        // successes fill actionType.
        if (TextUtils.isEmpty(actionType)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }

        // Unlike getCaptcha, this reads the real checkbox state instead of taking a flag from the
        // caller.
        val uiinfo = ReplaceableUIManager.getInterfaceEvent("Login.PhoneLogin").elementsManager().getElement(
            "Login.PhoneLogin.UserAgreementCheckBox"
        )
        if (!uiinfo.isChecked) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content_register")) {
                updateCheck(true)
                startPhoneLogin(phone, captcha, isRegister, callback)
            }
            // Returns after showing the alert. The login continues only inside the accept
            // callback.
            return
        } else {
            startPhoneLogin(phone, captcha, isRegister, callback)
        }
    }

    /**
     * Passport mode runs taptapVerify on the passport platform and handles its ILoginCallback
     * here. Otherwise the TapTap SDK login runs and then tapTapVerify goes through the server.
     */
    fun tapTapLogin() {
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.taptapVerify(ComboApplication.getCurrentActivity(), object : ILoginCallback {
                override fun onFailed(errCode: Int, msg: String) {
                    // For the reset-password case, this screen is put back on the stack if needed
                    // and a positive toast is shown. Every other failure shows the passport toast
                    // text.
                    if (PassportBridge.isResetPassword(errCode, msg)) {
                        if (!UIStack.contains(currentInterfaceId)) {
                            ReplaceableUIManager.showUserInterface(currentInterfaceId)
                        }
                        ReplaceableUIManager.showToast(
                            MDKTools.getString("change_password_success"),
                            "positive"
                        )
                    } else {
                        ReplaceableUIManager.showToast(PassportBridge.toastMessage(errCode, msg))
                    }
                    // Only these two codes go to openTapError; all other codes go to
                    // passportResponseErrorReport.
                    if (errCode == -22002 || errCode == -22000){
                        LoginFlowTracker.openTapError(errCode,"taptap sdk login failed")
                    } else {
                        LoginFlowTracker.passportResponseErrorReport(errCode, msg)
                    }
                }

                // The screen is re-shown for every cancel code, but the cancel toast appears only
                // for -22001.
                override fun onCancel(errCode: Int) {
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                    if (errCode == -22001) {
                        ReplaceableUIManager.showToast(MDKTools.getString("login_cancel"))
                    }
                }

                override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                    // For a real-person check, loginResult is not called here. The first lambda
                    // closes this screen and the second re-shows the login UI through
                    // LoginManager.
                    if (account != null && account.needRealPerson) {
                        RealPersonManager.passportRealPeron({
                            ReplaceableUIManager.closeUserInterface(currentInterfaceId)

                        }, {
                            LoginManager.getInstance().reShowLoginUI(currentInterfaceId)
                        })
                        return
                    }

                    // If account is null, both aid and token reach loginResult as null.
                    LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }

                override fun onClose(type: Int) {
                    super.onClose(type)
                }

                override fun onAuthLoginEnd(account: com.landaren.platform.account.sdk.bean.Account?) {
                    super.onAuthLoginEnd(account)
                }
            })
        } else {
            // Only errCode 0 continues to the server check; any other code ends here with no
            // toast.
            TapTapManager.instance.login(ComboApplication.getCurrentActivity()) { errCode, account ->
                if (errCode == 0) {
                    tapTapVerify(
                        account?.accessToken?.macKey,
                        account?.accessToken?.kid
                    )
                }
            }
        }
    }

    /**
     * Exchanges the TapTap mac key and kid for a PhoneLoginEntity, then walks the same branch
     * order as phone login: reactivation, safe phone binding, then goRealNameOrBack.
     */
    private fun tapTapVerify(mac_key: String?, kid: String?) {
        TapTapManager.instance.compileTaptapModel(mac_key, kid, true)
            .subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {
                override fun call(parentEntity: PhoneLoginEntity?) {
                    // A null entity ends the flow silently, and the screen stays open.
                    if (parentEntity == null) {
                        return
                    }
                    // Records the uid with 4, whereas mdkPhoneLogin passes 1.
                    MDKConfig.getInstance().setAccountInfo(parentEntity.account?.uid, 4)
                    TapTapTracker.traceLoginSucceed()
                    val taptapAccount = parentEntity.account.toTapTapAccount()
                    // TapTap accounts use the nickname as their displayed login account.
                    taptapAccount.loginAccount = taptapAccount.nickName
                    taptapAccount.type = Account.TYPE_TAPTAP

                    // Reactivation stores the account only as the logging account, without saving
                    // it to DBManager, then leaves this screen.
                    if (parentEntity.isReactiveRequired) {
                        MDKConfig.getInstance().setLoggingAccount(taptapAccount)
                        ReactivateManager.navigate(currentInterfaceId)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }

                    // On bind success the flow continues to goRealNameOrBack. onBack clears the
                    // current account and re-shows this screen, and onClose closes it. The screen
                    // closes right after the binding is opened.
                    if (parentEntity.isSafeMobileRequired) {
                        BindManager.getInstance().bindSafePhone(object : BindSafePhoneCallback {
                            override fun onSuccess() {
                                goRealNameOrBack(parentEntity, taptapAccount, true)
                            }

                            override fun onBack() {
                                MDKConfig.getInstance().clearCurrentAccount()
                                if (!UIStack.contains(currentInterfaceId)) {
                                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                                }
                            }

                            override fun onClose() {
                                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                            }

                        }, taptapAccount.uid, taptapAccount.token, taptapAccount.email)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }

                    goRealNameOrBack(parentEntity, taptapAccount, true)
                }

                // Only APIException is handled beyond the base class. An unregistered TapTap
                // account is sent to bindTaptapbyPhone with the same mac key and kid. Any other
                // API error shows its describe text, if present, and is traced as an SDK failure.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (e is APIException) {
                        if (e.isTaptapNoReg()) {
                            BindManager.getInstance()
                                .bindTaptapbyPhone(
                                    mac_key,
                                    kid,
                                    "com.landaRen.sdk.platform.module.login.NewPhoneLoginActivity",
                                    currentInterfaceId
                                )
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SKIP_BIND)
                        } else {
                            e.describe?.let { ReplaceableUIManager.showToast(it) }
                            TapTapTracker.traceLoginFailed(TapTapTracker.FailReason.REASON_SDK_FAIL)
                        }
                    }
                }

                // Returns false; the toast for API errors comes only from the describe branch in
                // onError.
                override fun isApiExceptionShow(): Boolean {
                    return false
                }
            })
    }

    /**
     * The same isOpenPassport switch used for captcha requests picks the login backend, so the
     * captcha and the login go to the same side.
     */
    private fun startPhoneLogin(phone: String, captcha: String, isRegister: Boolean, callback: IPhoneLoginCallback?) {
        if (MDKInternal.isOpenPassport()) {
            passportPhoneLogin(phone, captcha, isRegister, callback)
        } else {
            mdkPhoneLogin(phone, captcha, isRegister, callback)
        }
    }

    /**
     * Description: 通行证手机登录
     */
    private fun passportPhoneLogin(phone: String, captcha: String, isRegister: Boolean, callback: IPhoneLoginCallback?) {

        // The area code is fixed to "+86", matching the direct path's "area" parameter.
        MDKInternal.passportPlatform()?.login(ComboApplication.getCurrentActivity(), "+86", phone, captcha, object : ILoginCallback {

            override fun onSuccess(account: com.landaren.platform.account.sdk.bean.Account?) {
                // The caller is told of success before the real-person branch, so onSuccess fires
                // even when a real-person check is still pending.
                callback?.onSuccess()
                if (account != null && account.needRealPerson) {
                    RealPersonManager.passportRealPeron({
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }, {
                        LoginManager.getInstance().reShowLoginUI(currentInterfaceId)
                    })
                    return
                }
                LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            }

            override fun onFailed(errCode: Int, msg: String) {
                if (PassportBridge.isResetPassword(errCode, msg)) {
                    if (!UIStack.contains(currentInterfaceId)) {
                        ReplaceableUIManager.showUserInterface(currentInterfaceId)
                    }
                    ReplaceableUIManager.showToast(
                        MDKTools.getString("change_password_success"),
                        "positive"
                    )
                } else {
                    ReplaceableUIManager.showToast(PassportBridge.toastMessage(errCode, msg))
                }
                // 延时0.1秒重置验证码
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs on the main looper after the toast and after callback.onFailed have
                    // already run.
                    LoginManager.getInstance().resetCaptcha()
                }, 100L)
                callback?.onFailed()
                LoginFlowTracker.passportResponseErrorReport(errCode, msg)
            }

            // A cancel re-shows the screen but leaves the caller's callback unnotified.
            override fun onCancel(errCode: Int) {
                if (!UIStack.contains(currentInterfaceId)) {
                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                }
            }
        })
    }

    /**
     * Sends phone, captcha and actionType through AccountService. A successful entity then goes
     * through reactivation, real-name binding, real-name modification and real-person checks, in
     * that order; the first match wins and returns.
     */
    private fun mdkPhoneLogin(phone: String, captcha: String, isRegister: Boolean, callback: IPhoneLoginCallback?) {
        compositeSubscription.add(
            phoneLogin(phone, captcha, actionType).subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {
                override fun call(entity: PhoneLoginEntity?) {
                    // A null entity returns without notifying the callback or closing the screen.
                    if (entity == null) {
                        return
                    }
                    MDKConfig.getInstance().setAccountInfo(entity.account?.uid, 1)
                    if (callback != null) {
                        // Called before the follow-up branches, so success is reported even when
                        // one of them still has to complete.
                        callback.onSuccess()
                    }
                    val account = entity.account.toAccount()
                    // The server's action from realGetCaptcha decides whether the account is
                    // marked new.
                    if ("Regist" == actionType) {
                        account.setNewAccount()
                    }
                    account.setLoginAccount(phone)
                    account.type = Account.TYPE_PHONE
                    if (entity.isReactiveRequired) {
                        MDKConfig.getInstance().setLoggingAccount(account)
                        ReactivateManager.navigate(currentInterfaceId)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }
                    // Unlike reactivation, every later branch first saves the account and makes it
                    // current.
                    MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
                    if (entity.needBindRealName()) {
                        // isRegister picks 2 or 1 as the RealNameManager type. The
                        // RealNameCallback methods are empty, and the screen closes at once.
                        val type = if (isRegister) 2 else 1
                        RealNameManager.getInstance().open(object : RealNameCallback {
                            override fun onSuccess() {
                            }

                            override fun onFailed() {
                            }
                        }, type)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }

                    if (entity.needModifyRealName()) {
                        ModifyRealNameManager.open(entity)
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                        return
                    }

                    // The screen is not closed here; RealPersonManager receives the interface id
                    // instead.
                    if (entity.needRealPerson()) {
                        RealPersonManager.open(entity, currentInterfaceId)
                        return
                    }

                    LoginManager.getInstance().loginResult(entity.account.uid, entity.account.token, false)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }

                // The base class handles the error first, then the caller is notified.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback?.onFailed()
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("login_request")
                }
            })
        )
    }

    /**
     * Builds the form for AccountService.phoneLogin, for example mobile=<phone>, captcha=123456,
     * action=Regist, area=+86.
     */
    private fun phoneLogin(mobile: String, captcha: String, action: String): Observable<PhoneLoginEntity> {
        val params = HashMap<String, String>()
        params["mobile"] = mobile
        params["captcha"] = captcha
        params["action"] = action
        params["area"] = "+86"
        return AccountService.phoneLogin(params)
    }

    // 获取验证码：通行证直接获取，否则人机验证通过后再请求
    private fun startGetCaptcha(phone: String, callback: IPhoneCaptchaCallback?) {

        // The passport path skips ManMachineVerify, because passport errors and cancels report
        // geetest outcomes themselves.
        if (MDKInternal.isOpenPassport()) {
            passportGetCaptcha(phone, callback)
        } else {
            // Only the passed callback is implemented, so if verification fails, neither the
            // callback nor actionType is touched here.
            ManMachineVerify.verify("/shield/api/loginCaptcha",
                                    "login",
                                    null, phone, null,
                                    object : ManMachineVerify.MMVerifyCallback {
                                        override fun passed(header: String) {
                                            // The verification header is forwarded so
                                            // sendLoginCaptcha can attach it to the request.
                                            realGetCaptcha(phone, header, callback)
                                        }
                                    })
        }
    }


    // 通过通行证获取验证码
    private fun passportGetCaptcha(phone: String, callback: IPhoneCaptchaCallback?) {
        // Sends the captcha through the passport platform and sets actionType from the result,
        // since passport login itself never reads it.
        MDKInternal.passportPlatform()?.loginSendPhoneCaptcha(ComboApplication.getCurrentActivity(), "+86", phone, object : ISendCaptchaCallback {

            override fun onFailed(errCode: Int, msg: String) {
                ReplaceableUIManager.showToast(PassportBridge.toastMessage(errCode, msg))
                // 清空捕获类型
                actionType = ""
                // Geetest errors map to GEE_TEST_FAIL; every other failure maps to SDK_FAIL.
                if (PassportBridge.isGeeTestError(errCode)) {
                    callback?.onFailed(CaptchaFailReason.GEE_TEST_FAIL)
                } else {
                    callback?.onFailed(CaptchaFailReason.SDK_FAIL)
                }
                LoginFlowTracker.passportResponseErrorReport(errCode, msg)
            }

            override fun onSuccess(isNewAccount: Boolean, retryAfterSeconds: Int) {
                // The toast text depends on isNewAccount, but actionType is the same either way.
                if (isNewAccount) {
                    ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                } else {
                    ReplaceableUIManager.showToast(MDKTools.getString("input_sended_captcha"))
                }
                // Any non-empty value lets login pass its actionType check; passportPhoneLogin
                // does not send it.
                actionType = "any"
                // The countdown length comes from the passport result, unlike the fixed 60 on the
                // direct path.
                callback?.onSuccess(retryAfterSeconds)
            }

            // A cancel clears actionType and reports GEE_TEST_CANCEL.
            override fun onCancel() {
                actionType = ""
                callback?.onFailed(CaptchaFailReason.GEE_TEST_CANCEL)
            }
        })
    }

    // 请求发送验证码
    private fun realGetCaptcha(phone: String, header: String, callback: IPhoneCaptchaCallback?) {
        // Direct captcha request, run only after ManMachineVerify passed. The response's action
        // becomes actionType for the later phoneLogin call.
        compositeSubscription.add(
            sendCaptcha(phone, header).subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
                override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp?) {
                    // A null response leaves actionType as it was and does not notify the
                    // callback.
                    if (loginOrRegistCaptchaResp == null) {
                        return
                    }
                    ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                    actionType = loginOrRegistCaptchaResp.action
                    // The direct path always reports a 60-second countdown.
                    callback?.onSuccess(60)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // 清空捕获类型
                    actionType = ""
                    // Direct-path errors are not split by cause and report NONE, whose value is
                    // "".
                    callback?.onFailed(CaptchaFailReason.NONE)
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("phone_message_request")
                }
            })
        )
    }

    /**
     * The verification header travels as its own argument, separate from the mobile and area form
     * fields.
     */
    private fun sendCaptcha(phoneNum: String, verifyheader: String): Observable<LoginOrRegistCaptchaResp> {
        val params = HashMap<String, String>()
        params["mobile"] = phoneNum
        params["area"] = "+86"
        return AccountService.sendLoginCaptcha(verifyheader, params)
    }

    /**
     * Opens AuthLoginManager auth for "Login.PhoneLogin". Its callback sends the ticket and aid to
     * authVerify, and the click is traced right after the open call, before any result arrives.
     */
    private fun startMYSAuth() {
        AuthLoginManager.openMYSAuth(ComboApplication.getCurrentActivity(), "Login.PhoneLogin") { ticket, aid ->
            authVerify(ticket, aid)
        }
        AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_CAPTCHA)
    }

    /**
     * Traces the token request, exchanges the ticket through AuthLoginService, and leaves all
     * result handling, including a null entity, to afterLogin with this interface id.
     */
    private fun authVerify(ticket: String?, aid: String?) {
        AuthTracker.tokenRequest(ticket, AuthTracker.SOURCE_VIEW_CAPTCHA)
        compositeSubscription.add(
            AuthLoginService.loginByAuthTicket(ticket).subscribe(object : ProgressSubscriber<PhoneLoginEntity>() {

                override fun call(entity: PhoneLoginEntity?) {
                    AuthLoginService.afterLogin(entity, aid, ticket, currentInterfaceId)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Only errors are traced here as a token-request failure; successes are traced
                    // inside afterLogin.
                    AuthTracker.loginFailed(ticket, AuthTracker.SOURCE_VIEW_CAPTCHA, AuthTracker.FAIL_REASON_TOKEN_REQUEST)
                }

                override fun getNoticeText(): String {
                    return MDKTools.getString("login_request")
                }
            })
        )
    }

    /**
     * Description: 保存账号后进行实名/实人校验，或直接完成登录
     */
    private fun goRealNameOrBack(entity: PhoneLoginEntity, account: Account, isTapTap: Boolean) {
        // The isTapTap flag picks the DBManager save method and the real-name type. Both calls in
        // this class pass true.
        if (isTapTap) {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveTapTapAccount(account))
        } else {
            MDKConfig.getInstance().setCurrentAccount(DBManager.getInstance().saveOrUpdate(account))
        }

        if (entity.needBindRealName()) {
            // The RealNameManager type is 5 for TapTap and 1 otherwise. The callbacks are empty,
            // and the screen closes at once.
            val type = if (isTapTap) 5 else 1
            RealNameManager.getInstance().open(object : RealNameCallback {

                override fun onSuccess() {
                }

                override fun onFailed() {
                }
            }, type)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        if (entity.needModifyRealName()) {
            ModifyRealNameManager.open(entity)
            ReplaceableUIManager.closeUserInterface(currentInterfaceId)
            return
        }
        // As in mdkPhoneLogin, a real-person check keeps the screen open and hands the interface
        // id to RealPersonManager.
        if (entity.needRealPerson()) {
            RealPersonManager.open(entity, currentInterfaceId)
            return
        }

        LoginManager.getInstance().loginResult(account.getUid(), account.getToken(), false)
        // 老版登录成功提示
        LoginSuccessTipsManager.getInstance().showOld()
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    // 登录/验证 结果回调
    interface IPhoneLoginCallback {

        /**
         * Called when a login request succeeds, even if a real-name or real-person step still
         * follows.
         */
        fun onSuccess()

        /**
         * Called on request errors, and for passport failures before the delayed captcha reset.
         */
        fun onFailed()
    }

    // 获取验证码 结果回调
    interface IPhoneCaptchaCallback {

        /**
         * count is the resend countdown in seconds: 60 on the direct path, or retryAfterSeconds
         * from the passport.
         */
        fun onSuccess(count: Int)

        /**
         * Called when a captcha request fails or is cancelled; actionType has already been cleared
         * by then.
         */
        fun onFailed(reason: CaptchaFailReason)
    }

    // 获取验证码 失败后的错误分类
    enum class CaptchaFailReason(val value: String) {
        /**
         * Set when the passport reports a geetest error for the captcha request.
         */
        GEE_TEST_FAIL("geetest_fail"),
        /**
         * Set when the passport captcha request is cancelled.
         */
        GEE_TEST_CANCEL("geetest_cancel"),
        /**
         * Set for every other passport captcha failure.
         */
        SDK_FAIL("sdk_fail"),
        /**
         * Used for direct-path captcha errors; its value is the empty string.
         */
        NONE(""),
    }
}

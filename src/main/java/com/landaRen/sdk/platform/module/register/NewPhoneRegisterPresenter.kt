/*
 * Drives the "Login.PhoneRegister" screen, covering both captcha requests and phone login.
 * getCaptcha checks the phone number and the agreement checkbox, then runs man-machine
 * verification, and only after it passes sends the captcha request. The response's action is
 * stored in actionType. login repeats the phone check, then requires a 6-character captcha, a
 * non-empty actionType and the agreement before calling phoneLogin with that actionType. The
 * result goes to LoginSubscriber. If the agreement is unticked, either flow shows an alert whose
 * confirm action ticks the checkbox and continues. Both requests are added to
 * compositeSubscription.
 */
package com.landaRen.sdk.platform.module.register

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.ManMachineVerify
import com.landaRen.sdk.platform.entity.LoginOrRegistCaptchaResp
import com.landaRen.sdk.platform.module.login.PhoneLoginModel
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class NewPhoneRegisterPresenter constructor(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {
    /**
     * Starts as "" and is set from the captcha response's action, or reset to "" on captcha error.
     * login refuses to run while it is empty or null, so a successful captcha request must come
     * first.
     */
    @JvmField
    var actionType: String? = ""
    /**
     * The same model sends both the captcha and the login request.
     */
    @JvmField
    var model: PhoneLoginModel = PhoneLoginModel()
    /**
     * 发送验证码回调的Interface 两个回调：onSuccess和onFailed
     */
    interface IPhoneCaptchaCallback {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * 手机登录 回调的Interface 两个回调：onSuccess和onFailed
     */
    interface IPhoneLoginCallback {
        fun onSuccess()
        fun onFailed()
    }

    /**
     * 初始化的函数：设置发送验证码按钮的文本
     */
    override fun onCreate() {
        // Only the captcha button is passed to updateUI, so no other element is refreshed here.
        super.onCreate()
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister")
        val getCaptchaButton = interfaceEvent.elementsManager().getElement("Login.PhoneRegister.GetCaptchaButton")
        getCaptchaButton.text = (MDKTools.getString("input_get_code"))
        val needUpdateElements = arrayListOf<ComboElement>()
        needUpdateElements.add(getCaptchaButton)
        interfaceEvent.updateUI(needUpdateElements)

    }

    /**
     * 修改勾选框选择状态的函数：
     */
    private fun updateCheck(isCheck: Boolean) {
        val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.PhoneRegister")
        val userAgreementCheckBox = interfaceEvent.elementsManager().getElement("Login.PhoneRegister.UserAgreementCheckBox")
        userAgreementCheckBox.isChecked = (isCheck)
        val needUpdateElement = arrayListOf<ComboElement>()
        needUpdateElement.add(userAgreementCheckBox)
        interfaceEvent.updateUI(needUpdateElement)
        val sendMap: Map<String, String> = mapOf("id" to userAgreementCheckBox.id, "status_name" to "is_checked", "status_value" to isCheck.toString())
        interfaceEvent.notifyMessage(3, GsonUtils.toString(sendMap))
    }

    /**
     * 真正进行手机登录的函数 在login中进行调用
     * @param phone 手机号
     * @param captcha 验证码
     * @param isRegister 是否为注册
     * @param callback IPhoneLoginCallback
     */
    private fun startLogin(phone: String?, captcha: String, isRegister: Boolean, callback: IPhoneLoginCallback?) {
        // Sends the stored actionType with the phone and captcha, and the same phone becomes the
        // saved account's loginAccount in LoginSubscriber.
        val sub = model.phoneLogin(phone, captcha, actionType).subscribe(LoginSubscriber(callback, this@NewPhoneRegisterPresenter, phone, isRegister))
        compositeSubscription.add(sub)
    }

    /**
     * 调用mmv验证后 真正发送验证码请求的函数
     * @param phone  手机号
     * @param verifyHeader
     * @param callback IPhoneCaptchaCallback
     */
    private fun realGetCaptcha(phone: String?, verifyHeader: String?, callback: IPhoneCaptchaCallback?) {
        // verifyHeader is the header returned by man-machine verification in startGetCaptcha.
        val sub = model.sendCapcha(phone, verifyHeader).subscribe(object : ProgressSubscriber<LoginOrRegistCaptchaResp>() {
            override fun getNoticeText(): String = MDKTools.getString("phone_message_request")
            override fun call(loginOrRegistCaptchaResp: LoginOrRegistCaptchaResp?) {
                ReplaceableUIManager.showToast(MDKTools.getString("captcha_success"), "positive")
                actionType = loginOrRegistCaptchaResp?.action
                // A "Login" action adds a second toast after the success toast, and login is then
                // still allowed.
                if("Login"==actionType){
                    ReplaceableUIManager.showToast(MDKTools.getString("phone_registered"))
                }
                callback?.onSuccess()
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_SUCCESS)
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // Clearing actionType makes a later login stop with the no_captcha toast until a
                // captcha request succeeds.
                actionType = ""
                callback?.onFailed()
                MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA_FAILED)
            }

        })
        compositeSubscription.add(sub)
    }

    /**
     * 在调用realGetCaptcha函数前进行验证码的弹出窗口
     * @param phone
     * @param callback IPhoneCaptchaCallback
     */
    private fun startGetCaptcha(phone: String?, callback: IPhoneCaptchaCallback?) {
        // realGetCaptcha is called only from passed, so no captcha request is sent unless
        // verification passes.
        ManMachineVerify.verify(ComboApplication.getCurrentActivity(),
            "/shield/api/loginCaptcha", "login", null, phone, null,
            object : ManMachineVerify.MMVerifyCallback {
                override fun passed(header: String) {
                    realGetCaptcha(phone, header, callback)

                }
            })
    }

    /**
     * login 方法的简写版本
     */
    fun login(mobile: String?, captcha: String, checked: Boolean) {
        // Shorthand with isRegister false and no callback.
        login(mobile, captcha, false, checked)
    }

    fun login(mobile: String?, captcha: String, isRegister: Boolean, checked: Boolean) {
        login(mobile, captcha, isRegister, checked, null)
    }
    /**
     * 手机登录：校验手机号、验证码和勾选状态后发起登录请求
     */
    fun login(mobile: String?, captcha: String, isRegister: Boolean, checked: Boolean, callback: IPhoneLoginCallback?) {
        // Checks run in order, and the first failure shows its toast and returns, for example
        // captcha "12345" fails the length check with invaild_captcha, while "" fails earlier with
        // captcha_empty.
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }
        if (captcha.length != 6) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_captcha"))
            return
        }
        if (TextUtils.isEmpty(actionType)) {
            ReplaceableUIManager.showToast(MDKTools.getString("no_captcha"))
            return
        }
        // On this path the REGISTER_REQUEST trace below is not recorded; the alert's confirm
        // action ticks the checkbox and logs in directly.
        if (!checked) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                updateCheck(true)
                startLogin(mobile, captcha, isRegister, callback)
            }
            return
        }
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_REQUEST)
        startLogin(mobile, captcha, isRegister, callback)
    }

    /**
     *手机验证码获取：先对手机号码进行校验 不对的话就toast返回一下; 接着根据勾选框是否已经选择会进入真正进行验证码获取的阶段
     */
    fun getCaptcha(mobile: String?, isCheck: Boolean, callback: IPhoneCaptchaCallback?) {
        // Traced before validation, so it is recorded even when the phone number is rejected.
        MDKInternalTracker.trace(MDKInternalTracker.REGISTER_CAPTCHA)
        if (TextUtils.isEmpty(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("phone_empty"))
            return
        }
        if (!Tools.isPhone(mobile)) {
            ReplaceableUIManager.showToast(MDKTools.getString("invaild_phone"))
            return
        }
        // Same agreement handling as in login: confirming the alert ticks the checkbox and
        // continues to verification.
        if (!isCheck) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                updateCheck(true)
                startGetCaptcha(mobile, callback)
            }
            return
        }
        startGetCaptcha(mobile, callback)

    }

}

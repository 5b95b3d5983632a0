/*
 * Builds and shows two replaceable verification screens, one sending and checking an email captcha
 * and one a mobile captcha, plus a web-page route for other verification methods. Each open method
 * creates a presenter and wraps it in a UI event whose show() launches SdkActivity with the
 * screen's activity class name and the VerifyConfig as extras. It then registers that event as the
 * default implementation for its interface key and registers named elements whose click lambdas
 * call the presenter. After that it shows the interface and records a trace. Outcomes reach the
 * caller through ISafetyVerifyListener. The web route instead parks a callback in the shared
 * verifyOtherCallback field, which verifyOtherSuccess and verifyOtherTicketInvalid later fire.
 */
package com.landaRen.sdk.platform.module.realname.modify

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * @desc 安全验证SDK
 */
object SafetyVerifyManager {

    const val MESSAGE_KEY = "verify_other_msg"
    /**
     * Receives the outcome of either screen. onSucess fires after a captcha check or the web route
     * passes. onTicketExpired fires when a presenter call reports the ticket expired.
     * onVerifyOtherInvalid fires when the web route reports an invalid ticket.
     */
    interface ISafetyVerifyListener {
        fun onSucess()
        fun onTicketExpired()
        fun onVerifyOtherInvalid(message: String)
    }

    /**
     * Both screens implement this inline for the web route. openVerifyOtherWeb stores it in
     * verifyOtherCallback, so only the most recently stored instance receives the web result.
     */
    interface VerifyOtherCallback {
        fun onSuccess()
        fun onTicketInvalid(message: String?)
    }

    /**
     * Sets up and shows the email captcha screen. isClearTop is false by default; the phone
     * screen's switch button passes true when it hands over to this screen.
     */
    @JvmStatic
    fun openEmailVerify(
        config: VerifyConfig,
        verifyCallback: ISafetyVerifyListener,
        isClearTop: Boolean = false,
    ) {
        // A new presenter is made on each call. The UI event below hands back this same instance,
        // so every element lambda registered later talks to the presenter created here.
        val presenter = ModifyRealNameEmailVerifyPresenter("Login.ModifyRealNameEmailVerify")
        val uiEvent = object :
            BaseActivityComboUIEvent<ModifyRealNameEmailVerifyPresenter>("Login.ModifyRealNameEmailVerify") {
            // Closing finishes the hosting activity directly; no listener method is called on this
            // path.
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun getLifecyclePresenter(): ModifyRealNameEmailVerifyPresenter {
                return presenter
            }

            // SdkActivity hosts the screen named by the "model" extra. The config travels as the
            // "entity" extra, so VerifyConfig must fit one of Intent.putExtra's overloads. The
            // activity is started from whatever ComboApplication reports as current at the moment
            // show() runs.
            override fun show() {
                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra(
                    "model",
                    "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNameEmailVerifyActivity"
                )
                intent.putExtra(
                    "entity",
                    config
                )
                // With isClearTop true, FLAG_ACTIVITY_CLEAR_TOP is added to NEW_TASK. If an
                // instance of the target activity is already in the task, the activities above it
                // are cleared instead of stacking a new copy on top. Otherwise only NEW_TASK is
                // set.
                if (isClearTop) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ComboApplication.getCurrentActivity().startActivity(intent)
            }
        }
        // registerDefaultInterfaceImpl returns the object that registerElement is called on inside
        // apply. Every element id uses the "Login.ModifyRealNameEmailVerify." prefix so that it
        // belongs to this interface. The boolean argument of baseElement is false for the hidden
        // close button.
        ReplaceableUIManager
            .registerDefaultInterfaceImpl(uiEvent)
            .apply {
                // 关闭按钮默认隐藏，点击无操作
                val closeBtnElement = { jsonObject: JSONObject, callback: INormalCallback? -> }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.CloseButton",
                        closeBtnElement,
                        "",
                        false,
                        null
                    )
                )
                // Back only closes this interface through ReplaceableUIManager. No listener method
                // fires, so the caller gets no result when the user backs out.
                val backBtnElement = { jsonObject: JSONObject, callback: INormalCallback? ->
                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNameEmailVerify")
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.BackButton",
                        backBtnElement,
                        "",
                        true,
                        null
                    )
                )

                //手机验证按钮
                val phoneVerifyEnable =
                    !config.entity.account.mobile.isNullOrEmpty();
                // Enabled only when the account's mobile is neither null nor empty. On click it
                // opens the phone screen with isClearTop true before closing this one, and it
                // passes the same config and listener so the result still reaches the original
                // caller.
                val phoneBtnElement =
                    { jsonObject: JSONObject, callback: INormalCallback? ->
                        openPhoneVerify(config, verifyCallback, true)
                        ReplaceableUIManager.closeUserInterface("Login.ModifyRealNameEmailVerify")
                    }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.PhoneVerifyButton",
                        phoneBtnElement,
                        MDKTools.getString("verify_phone"),
                        phoneVerifyEnable,
                        null
                    )
                )

                //其他验证方式
                val otherWayElement = { jsonObject: JSONObject, callback: INormalCallback? ->
                    openVerifyOtherWeb(config.ticket, object : VerifyOtherCallback {
                        // Web verification passed: the listener is told first, then this email
                        // screen is closed.
                        override fun onSuccess() {
                            verifyCallback.onSucess()
                            ReplaceableUIManager.closeUserInterface("Login.ModifyRealNameEmailVerify")
                        }

                        // An invalid ticket from the web route leaves this screen open and only
                        // informs the listener.
                        override fun onTicketInvalid(message: String?) {
                            // A null message is passed on to onVerifyOtherInvalid as an empty
                            // string.
                            verifyCallback.onVerifyOtherInvalid(message.orEmpty())
                        }

                    })
                }
                // The other-methods button's boolean comes from
                // MDKTools.hasModifyRealNameOtherVerify(), not from the account data. Clicking it
                // loads the web page with config.ticket.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.OtherVerifyButton",
                        otherWayElement,
                        MDKTools.getString("verify_other"),
                        MDKTools.hasModifyRealNameOtherVerify(),
                        null
                    )
                )


                // 修改实名验证提示
                val noticeElement: (JSONObject, INormalCallback?) -> Unit = { jsonObject, callback -> }
                // Static hint text with a no-op click handler; it only displays the string.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.Notice",
                        noticeElement,
                        MDKTools.getString("second_real_name_verify_hint"),
                        true,
                        null
                    )
                )
                // 提示验证邮箱
                val emailTipElement: (JSONObject, INormalCallback?) -> Unit = { jsonObject, callback -> }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.VerifyTip",
                        emailTipElement,
                        MDKTools.getString("tips_prefix_verify_email") +
                                config.entity.account.email,
                        true,
                        null
                    )
                )
                // 邮箱验证码输入框
                val captchaInputElement = { jsonObject: JSONObject, iNormalCallback: INormalCallback? -> }

                // This is the only element here whose last baseElement argument is not null; it
                // carries the input_mail_code string. The confirm button later reads the typed
                // code from the "captcha" key of the JSON its click receives.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.CaptchaInput",
                        captchaInputElement,
                        "",
                        true,
                        MDKTools.getString("input_mail_code")
                    )
                )
                // 获取验证码按钮
                val getCaptchaButtonElement = { jsonObject: JSONObject, normalCallback: INormalCallback? ->
                    uiEvent.getLifecyclePresenter()
                        .emailCaptcha(
                            config.ticket,
                            config.entity.account.email,
                            config.entity.account.name,
                            object : ModifyRealNameService.VerifyCallback {
                                // After a captcha is sent, the element's own callback is told
                                // first. Then the GetCaptchaButton element is looked up by id, its
                                // text is changed to input_re_get_code and the change is pushed
                                // through updateUI. This relabels the button after the first send.
                                override fun onSuccess() {
                                    normalCallback?.onSuccess("")
                                    ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNameEmailVerify").run {
                                        val wholeCheckIndex =
                                            elementsManager().getElement("Login.ModifyRealNameEmailVerify.GetCaptchaButton")
                                        wholeCheckIndex.text = MDKTools.getString("input_re_get_code")
                                        updateUI(arrayListOf(wholeCheckIndex))
                                    }
                                }

                                // An expired ticket while sending a captcha notifies the listener
                                // but, unlike the confirm button, leaves the screen open.
                                override fun onTicketExpired() {
                                    verifyCallback.onTicketExpired()
                                }

                                // A failed send does nothing here.
                                override fun onFailed() {
                                }
                            })
                }
                // The get-captcha button keeps this id, which the onSuccess above looks up to
                // relabel it.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.GetCaptchaButton",
                        getCaptchaButtonElement,
                        MDKTools.getString("input_get_code"),
                        true,
                        null
                    )
                )
                // 确认按钮
                val enterGameButtonElement = { jsonObject: JSONObject, iNormalCallback: INormalCallback? ->
                    val captcha = jsonObject.optString("captcha")
                    uiEvent.getLifecyclePresenter()
                        .verifyEmailCaptcha(
                            config.ticket,
                            captcha,
                            object : ModifyRealNameService.VerifyCallback {
                                // A passing check notifies the listener before closing the screen.
                                // Outcomes reach the caller only through these callbacks, never
                                // through the click's INormalCallback.
                                override fun onSuccess() {
                                    verifyCallback.onSucess()
                                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNameEmailVerify")
                                }

                                // An expired ticket at confirmation both notifies the listener and
                                // closes the screen, so the caller must restart with a new ticket.
                                override fun onTicketExpired() {
                                    verifyCallback.onTicketExpired()
                                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNameEmailVerify")
                                }

                                override fun onFailed() {
                                }
                            })
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNameEmailVerify.VerifyButton",
                        enterGameButtonElement,
                        MDKTools.getString("ensure"),
                        true,
                        null
                    )
                )
            }
        // The interface is shown only after the UI event and all of its elements have been
        // registered under its key.
        ReplaceableUIManager.showUserInterface("Login.ModifyRealNameEmailVerify")
        // Records a trace with fixed arguments; the phone screen passes a different second value.
        MDKInternalTracker.traceRealName(2, 9)
    }

    /**
     * Mirrors openEmailVerify, with the "Login.ModifyRealNamePhoneVerify" key, the phone presenter
     * and the account mobile in place of the email. Its switch button opens the email screen
     * instead.
     */
    @JvmStatic
    fun openPhoneVerify(
        config: VerifyConfig,
        verifyCallback: ISafetyVerifyListener,
        isClearTop: Boolean = false,
    ) {
        // A fresh phone presenter is made on each call and returned by the UI event below, so the
        // click lambdas use this instance.
        val presenter = ModifyRealNamePhoneVerifyPresenter("Login.ModifyRealNamePhoneVerify")
        val uiEvent = object :
            BaseActivityComboUIEvent<ModifyRealNamePhoneVerifyPresenter>("Login.ModifyRealNamePhoneVerify") {
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            override fun getLifecyclePresenter(): ModifyRealNamePhoneVerifyPresenter {
                return presenter
            }

            // Same launch as the email screen, except the "model" extra names the phone activity
            // class.
            override fun show() {
                val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
                intent.putExtra(
                    "model",
                    "com.landaRen.sdk.platform.module.realname.modify.ModifyRealNamePhoneVerifyActivity"
                )
                intent.putExtra(
                    "entity",
                    config
                )
                // The clear-top flag is set when the email screen hands over with isClearTop true.
                if (isClearTop) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                ComboApplication.getCurrentActivity().startActivity(intent)
            }
        }
        ReplaceableUIManager
            .registerDefaultInterfaceImpl(uiEvent)
            .apply {
                // 关闭按钮默认隐藏，点击无操作
                val closeBtnElement = { jsonObject: JSONObject, callback: INormalCallback? -> }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.CloseButton",
                        closeBtnElement,
                        "",
                        false,
                        null
                    )
                )
                // Back closes this interface without notifying the listener.
                val backBtnElement = { jsonObject: JSONObject, callback: INormalCallback? ->
                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNamePhoneVerify")
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.BackButton",
                        backBtnElement,
                        "",
                        true,
                        null
                    )
                )


                //邮箱验证按钮
                val emailVerifyEnable = !config.entity.account.email.isNullOrEmpty()
                // Enabled only when the account email is neither null nor empty. It opens the
                // email screen with isClearTop true, then closes this screen.
                val emailBtnElement = { jsonObject: JSONObject, callback: INormalCallback? ->
                    openEmailVerify(config, verifyCallback, true)
                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNamePhoneVerify")
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.EmailVerifyButton",
                        emailBtnElement,
                        MDKTools.getString("verify_email"),
                        emailVerifyEnable,
                        null
                    )
                )

                //其他验证方式
                val otherWayElement =
                    { jsonObject: JSONObject, callback: INormalCallback? ->
                        openVerifyOtherWeb(config.ticket, object : VerifyOtherCallback {
                            // Web verification passed: the listener is notified, then the phone
                            // screen is closed.
                            override fun onSuccess() {
                                verifyCallback.onSucess()
                                ReplaceableUIManager.closeUserInterface("Login.ModifyRealNamePhoneVerify")
                            }

                            // Null becomes an empty string before reaching the listener; the phone
                            // screen stays open.
                            override fun onTicketInvalid(message: String?) {
                                verifyCallback.onVerifyOtherInvalid(message.orEmpty())
                            }

                        })
                    }
                // Uses the same availability check as the email screen's other-methods button.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.OtherVerifyButton",
                        otherWayElement,
                        MDKTools.getString("verify_other"),
                        MDKTools.hasModifyRealNameOtherVerify(),
                        null
                    )
                )


                // 修改实名验证提示
                val noticeElement: (JSONObject, INormalCallback?) -> Unit = { jsonObject, callback -> }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.Notice",
                        noticeElement,
                        MDKTools.getString("second_real_name_verify_hint"),
                        true,
                        null
                    )
                )
                // 提示验证手机
                val phoneTipElement: (JSONObject, INormalCallback?) -> Unit = { jsonObject, callback -> }
                // Shows the tips_prefix_verify_mobile string followed by the account mobile
                // number.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.VerifyTip",
                        phoneTipElement,
                        MDKTools.getString("tips_prefix_verify_mobile") +
                                config.entity.account.mobile,
                        true,
                        null
                    )
                )
                // 手机验证码输入框
                val captchaInputElement = { jsonObject: JSONObject, iNormalCallback: INormalCallback? -> }

                // The hint argument here is passport_input_code_number; the code is read back from
                // the "captcha" JSON key on confirm.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.CaptchaInput",
                        captchaInputElement,
                        "",
                        true,
                        MDKTools.getString("passport_input_code_number")
                    )
                )
                // 获取验证码按钮
                val getCaptchaButtonElement = { jsonObject: JSONObject, normalCallback: INormalCallback? ->
                    uiEvent.getLifecyclePresenter()
                        .phoneCaptcha(
                            config.ticket,
                            config.entity.account.mobile,
                            config.entity.account.name,
                            object :
                                ModifyRealNameService.VerifyCallback {
                                // After an SMS captcha is sent, the element callback is told. Then
                                // the GetCaptchaButton text switches to input_re_get_code through
                                // updateUI on this interface's event.
                                override fun onSuccess() {
                                    normalCallback?.onSuccess("")
                                    ReplaceableUIManager.getInterfaceEvent("Login.ModifyRealNamePhoneVerify").run {
                                        val wholeCheckIndex =
                                            elementsManager().getElement("Login.ModifyRealNamePhoneVerify.GetCaptchaButton")
                                        wholeCheckIndex.text = MDKTools.getString("input_re_get_code")
                                        updateUI(arrayListOf(wholeCheckIndex))
                                    }
                                }

                                // Notifies the listener but keeps the screen open, matching the
                                // email screen's send path.
                                override fun onTicketExpired() {
                                    verifyCallback.onTicketExpired()
                                }

                                override fun onFailed() {
                                }
                            })
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.GetCaptchaButton",
                        getCaptchaButtonElement,
                        MDKTools.getString("input_get_code"),
                        true,
                        null
                    )
                )
                // 确认按钮
                val enterGameButtonElement = { jsonObject: JSONObject, iNormalCallback: INormalCallback? ->
                    val captcha = jsonObject.optString("captcha")
                    uiEvent.getLifecyclePresenter()
                        .verifyMobileCaptcha(
                            config.ticket,
                            captcha,
                            object :
                                ModifyRealNameService.VerifyCallback {
                                // A correct mobile captcha notifies the listener, then closes the
                                // screen.
                                override fun onSuccess() {
                                    verifyCallback.onSucess()
                                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNamePhoneVerify")
                                }

                                // An expired ticket at confirmation notifies the listener and
                                // closes the screen.
                                override fun onTicketExpired() {
                                    verifyCallback.onTicketExpired()
                                    ReplaceableUIManager.closeUserInterface("Login.ModifyRealNamePhoneVerify")
                                }

                                override fun onFailed() {
                                }
                            })
                }
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.ModifyRealNamePhoneVerify.VerifyButton",
                        enterGameButtonElement,
                        MDKTools.getString("ensure"),
                        true,
                        null
                    )
                )
            }
        // The phone interface is shown only after all of its elements are registered.
        ReplaceableUIManager.showUserInterface("Login.ModifyRealNamePhoneVerify")
        // Trace call for the phone screen, with a different second argument than the email screen
        // uses.
        MDKInternalTracker.traceRealName(2, 2)
    }

    /**
     * 以web形式处理其他验证方式验证
     */
    @JvmStatic
    fun openVerifyOtherWeb(ticket: String, callback: VerifyOtherCallback) {
        // Builds the page URL by formatting the ticket into the MdkDomain.webVerifyOther template
        // with StringUtils.safeFormat.
        val url = StringUtils.safeFormat(
            MdkDomain.webVerifyOther, ticket
        )

        // The callback is stored before the page loads, so a result reported through
        // verifyOtherSuccess or verifyOtherTicketInvalid finds it. A later call from either screen
        // replaces it.
        verifyOtherCallback = callback
        WebManager.getInstance()
            .load(url, null, null, 7, "", false)
    }

    @JvmField
    var verifyOtherCallback: VerifyOtherCallback? = null

    /**
     * Entry point for the web route's success. With no stored callback the safe call does nothing;
     * otherwise the owning screen notifies its listener and closes.
     */
    @JvmStatic
    fun verifyOtherSuccess() {
        verifyOtherCallback?.onSuccess()
    }

    @JvmStatic
    fun verifyOtherTicketInvalid(message: String?) {
        // The message may be null. Both screens' callbacks pass a null message to the listener as
        // an empty string.
        verifyOtherCallback?.onTicketInvalid(message)
    }
}

/*
 * Runs the account bind flows for the current account on one shared lazy instance. Each public
 * entry first offers its arguments to m__m under its own index; if that RuntimeDirector takes the
 * call, the body is skipped. The guest and safe phone binds register elements with
 * ReplaceableUIManager and then show a named screen. The other screens start SdkActivity with a
 * model extra naming the screen class. Pending results live in fields: callback() and
 * callbackFailed() take and clear bindCallback, and refreshUserData takes and clears
 * webBindCallback, so one delivery empties the slot.
 */
package com.landaRen.sdk.platform.module.bind

import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.BindCallback
import com.landaRen.sdk.platform.callback.BindSafePhoneCallback
import com.landaRen.sdk.platform.callback.CheckUserStateCallback
import com.landaRen.sdk.platform.callback.VerifyEmailCallback
import com.landaRen.sdk.platform.callback.WebBindCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

/**
 * 绑定相关逻辑: guest phone bind, safe phone bind (after an email check when the account has an
 * email), the bind web pages and the bind-success tip. Holds the pending callbacks of the flow
 * that is open.
 */
class BindManager {

    /**
     * Set by guestBindPhone; callback() and callbackFailed() null it before calling, so a second
     * result for the same flow finds nothing.
     */
    var bindCallback: BindCallback? = null
    /**
     * Read when pressed by the back and close buttons of both the email check and the phone
     * screen, so the latest bindSafePhone caller is told.
     */
    var bindSafePhoneCallback: BindSafePhoneCallback? = null
    /**
     * Replaced on each bindSafePhone with an account email; its success opens the phone screen
     * with the uid and token captured at that call.
     */
    var verifyEmailCallback: VerifyEmailCallback? = null
    /**
     * Stored by openBindWeb only after an account is found.
     */
    var webBindCallback: WebBindCallback? = null

    /**
     * 1 email, 2 mobile, 3 real name, 4 email verify: the web page last opened by openBind*Web.
     */
    var webBindType = 0

    /**
     * Notice from the last guestBindPhone; empty makes the screen show the guest_bind_phone_notice
     * string instead.
     */
    private var bindNotice = ""

    /**
     * The property getter would compile to getNotice and clash with the function below, so Java
     * sees it as notice(); both return bindNotice.
     */
    @get:JvmName("notice")
    val notice: String
        get() = bindNotice

    fun getNotice(): String = bindNotice

    /**
     * 游客绑定手机: shows the "Login.PhoneBind" screen; the result goes to callback through
     * callback() or callbackFailed().
     */
    @JvmOverloads
    fun guestBindPhone(callback: BindCallback?, notice: String = "") {
        // When a RuntimeDirector is set and claims index 0, the call and its arguments go to it
        // and none of the body runs; every public method here repeats this with its own index.
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(callback, notice))
                return
            }
        }
        // Stored before the screen opens so the close button and a later callback() reach this
        // caller.
        bindCallback = callback
        bindNotice = notice
        // The event is registered as the default implementation of the screen. The returned
        // element manager gets every element, and only then is the screen shown.
        val event = RegisterGuestBindPhonePluginUIUiEvent(NewGuestBindPhonePresenter("Login.PhoneBind"))
        val elementsManager = ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.ZoneTip", RegisterGuestBindPhonePluginUIZoneTipElement, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.PhoneNumberInput", RegisterGuestBindPhonePluginUIPhoneInputElement, "", true, MDKTools.getString("input_phone_number_bind")))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.CaptchaInput", GuestBindPhoneCaptchaInputHandler, "", true, MDKTools.getString("passport_input_code_number")))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.GetCaptchaButton", GuestBindPhoneGetCaptchaButtonHandler(event), MDKTools.getString("input_get_code"), true, null))
        // Example: guestBindPhone(cb) leaves notice as "", so the element text is the
        // guest_bind_phone_notice string; any non-empty notice is shown as given.
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.Notice", GuestBindPhoneNoticeHandler, if (notice.isEmpty()) MDKTools.getString("guest_bind_phone_notice") else notice, true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.BindButton", GuestBindPhoneBindButtonHandler(event), MDKTools.getString("bind"), true, null))
        // Close reports failure first ("user close", which also clears bindCallback) and then
        // closes the screen.
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.PhoneBind.CloseButton", { _, _ ->
            callbackFailed()
            ReplaceableUIManager.closeUserInterface("Login.PhoneBind")
        }, "", true, null))
        ReplaceableUIManager.showUserInterface("Login.PhoneBind")
    }

    /**
     * 绑定安全手机: an account with an email verifies it first ("Login.SafePhoneEmailVerify"),
     * then binds the phone ("Login.SafePhone"). Back and close go to callback.
     */
    fun bindSafePhone(callback: BindSafePhoneCallback?, uid: String?, token: String?, email: String?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(callback, uid, token, email))
                return
            }
        }
        // Stored on both paths, since back and close on either screen report through it.
        bindSafePhoneCallback = callback
        // A null or empty email skips the check and opens the phone screen at once; a null uid or
        // token becomes an empty string here and below.
        if (email.isNullOrEmpty()) {
            showSafePhone(uid ?: "", token ?: "")
            return
        }
        // A new object each call: back and close forward to bindSafePhoneCallback, and success
        // moves on to the phone screen.
        verifyEmailCallback = object : VerifyEmailCallback {
            override fun onSuccess() {
                showSafePhone(uid ?: "", token ?: "")
            }

            override fun onBack() {
                bindSafePhoneCallback?.onBack()
            }

            override fun verifyEmailClose() {
                bindSafePhoneCallback?.onClose()
            }
        }
        val event = VerifyEmailUiEvent(NewVerifyEmailPresenter("Login.SafePhoneEmailVerify"), uid ?: "", token ?: "", email)
        val elementsManager = ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.VerifyTip", VerifyEmailEmailTipElement, email, true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.CaptchaInput", VerifyEmailCaptchaInputElement, "", true, MDKTools.getString("passport_input_code_number")))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.GetCaptchaButton", VerifyEmailGetCaptchaButtonElement(event, uid ?: "", token ?: ""), MDKTools.getString("input_get_code"), true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.Notice", VerifyEmailNoticeElement, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.VerifyButton", VerifyEmailBindButtonElement(event), MDKTools.getString("verify"), true, null))
        // Back and close both close the email screen before telling the callback, which forwards
        // to bindSafePhoneCallback as onBack or onClose.
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.BackButton", { _, _ ->
            ReplaceableUIManager.closeUserInterface("Login.SafePhoneEmailVerify")
            verifyEmailCallback?.onBack()
        }, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhoneEmailVerify.CloseButton", { _, _ ->
            ReplaceableUIManager.closeUserInterface("Login.SafePhoneEmailVerify")
            verifyEmailCallback?.verifyEmailClose()
        }, "", true, null))
        ReplaceableUIManager.showUserInterface("Login.SafePhoneEmailVerify")
    }

    /**
     * Builds the phone bind screen and passes uid and token to its captcha and bind handlers; its
     * back and close call bindSafePhoneCallback directly.
     */
    private fun showSafePhone(uid: String, token: String) {
        val event = BindMobileUiEvent(NewBindSafePhonePresenter("Login.SafePhone"), uid, token)
        val elementsManager = ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.ZoneTip", BindMobileZoneTipHandler, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.PhoneNumberInput", BindMobilePhoneInputHandler, "", true, MDKTools.getString("input_phone_number_bind")))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.CaptchaInput", BindMobileCaptchaInputHandler, "", true, MDKTools.getString("passport_input_code_number")))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.GetCaptchaButton", BindMobileGetCaptchaButtonHandler(event, uid, token), MDKTools.getString("input_get_code"), true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.Notice", BindMobileNoticeHandler, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.VerifyButton", BindMobileBindButtonHandler(event, uid), MDKTools.getString("bind"), true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.BackButton", { _, _ ->
            ReplaceableUIManager.closeUserInterface("Login.SafePhone")
            bindSafePhoneCallback?.onBack()
        }, "", true, null))
        elementsManager.registerElement(ComboElementFactory.baseElement("Login.SafePhone.CloseButton", { _, _ ->
            ReplaceableUIManager.closeUserInterface("Login.SafePhone")
            bindSafePhoneCallback?.onClose()
        }, "", true, null))
        ReplaceableUIManager.showUserInterface("Login.SafePhone")
    }

    /**
     * Shows the bind-success tip; its buttons call callback() with these values.
     */
    fun bindSuccessTips(phone: String?, guestId: String?, aid: String?, token: String?) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(phone, guestId, aid, token))
                return
            }
        }
        // uid and token leave as extras together with the phone and guest id; that screen's
        // buttons later call callback() with them.
        startScreen("com.landaRen.sdk.platform.module.bind.BindSuccessTipsActivity") {
            putExtra("phone", phone)
            putExtra("guest_id", guestId)
            putExtra("aid", aid)
            putExtra("token", token)
        }
    }

    fun bindEmailSinglePwd(email: String?, exist: Boolean) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(email, exist))
                return
            }
        }
        startScreen("com.landaRen.sdk.platform.module.bind.BindEmailSinglePwdActivity") {
            putExtra("username", email)
            putExtra("bind_single_type", exist)
        }
    }

    fun bindTaptapbyPhone(macKey: String?, kid: String?, backModel: String?, previousViewId: String?) {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, arrayOf(macKey, kid, backModel, previousViewId))
                return
            }
        }
        startScreen("com.landaRen.sdk.platform.module.bind.TaptapBindPhoneActivity") {
            putExtra("mac_key", macKey)
            putExtra("kid", kid)
            putExtra("back_model", backModel)
            putExtra("previous_view_id", previousViewId)
        }
    }

    /**
     * Starts SdkActivity from the current activity, with model naming the screen class and the
     * caller's extras applied. flags is assigned after the extras block, so FLAG_ACTIVITY_NEW_TASK
     * replaces any flag set in it.
     */
    private fun startScreen(model: String, extras: Intent.() -> Unit) {
        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", model)
        intent.extras()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Bind succeeded: the pending guest-bind callback gets the guest id, new account id and token.
     */
    fun callback(guestId: String?, aid: String?, token: String?) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, arrayOf(guestId, aid, token))
                return
            }
        }
        // Read, clear, then call: if onSuccess starts another bind, the new bindCallback it stores
        // is not wiped afterwards.
        val callback = bindCallback
        bindCallback = null
        callback?.onSuccess(guestId, aid, token)
    }

    fun callbackFailed() {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, emptyArray())
                return
            }
        }
        // Same take-and-clear order; the message is always "user close", whatever ended the
        // screen.
        val callback = bindCallback
        bindCallback = null
        callback?.onFailed("user close")
    }

    /**
     * Asks the "Login.PhoneBind" screen to reload its image captcha.
     */
    fun resetCaptcha() {
        // Works on the Login.PhoneBind event, and only the captcha input element is passed for
        // updating.
        val event = ReplaceableUIManager.getInterfaceEvent("Login.PhoneBind")
        event.updateUI(listOf(event.elementsManager().getElement("Login.PhoneBind.CaptchaInput")))
    }

    /**
     * The four web openers differ only in type code, URL template and title key: 1 email, 2
     * mobile, 3 real name, 4 email verify.
     */
    fun openBindEmailWeb(callback: WebBindCallback?) {
        openBindWeb(1, MdkDomain.webBindEmail, "bind_email", callback)
    }

    fun openBindMobileWeb(callback: WebBindCallback?) {
        openBindWeb(2, MdkDomain.webBindMobile, "bind_mobile", callback)
    }

    fun openRealNameWeb(callback: WebBindCallback?) {
        openBindWeb(3, MdkDomain.webBindRealName, "realname", callback)
    }

    fun openVerifyEmailWeb(callback: WebBindCallback?) {
        openBindWeb(4, MdkDomain.webVerifyEmail, "verify_email", callback)
    }

    private fun openBindWeb(type: Int, url: String, title: String, callback: WebBindCallback?) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(type, url, title, callback))
                return
            }
        }
        // With no logged-in account it shows the login_first text and returns before the callback
        // and type are stored, so any earlier pending callback stays.
        val account = MDKAccountManager.getCurrentAccount()
        if (account == null) {
            MDKTools.toastOrLog(MDKTools.getString("login_first"))
            return
        }
        webBindCallback = callback
        webBindType = type
        // The URL is a format template: the uid fills the first placeholder and the token the
        // second.
        WebManager.getInstance().load(String.format(url, account.uid, account.token), "", null, 6, MDKTools.getString(title))
    }

    /**
     * The bind web page ended (1 email, 2 mobile, 3 real name, 4 closed without binding): the
     * account state is read again and passed to the pending web callback as JSON.
     */
    fun refreshUserData(type: Int) {
        m__m?.let {
            if (it.isRedirect(8)) {
                it.invocationDispatch(8, this, arrayOf(type))
                return
            }
        }
        // With no pending web callback no state request is made; clearing it before the request
        // means one result per opened page.
        val callback = webBindCallback ?: return
        webBindCallback = null
        MDKAccountManager.checkUserState(object : CheckUserStateCallback {
            override fun onResult(email: String?, mobile: String?, idCard: String?, emailVerify: String?) {
                // Example: type 2 with email null gives {"type":2,"email":"",...}; null values
                // become empty strings, so all five keys are always present.
                val result = JSONObject()
                result.put("type", type)
                result.put("email", email ?: "")
                result.put("mobile", mobile ?: "")
                result.put("idcard", idCard ?: "")
                result.put("is_email_verify", emailVerify ?: "")
                callback.onResult(result.toString())
            }
        })
    }

    companion object {
        /**
         * Read at the start of each public method; while it is null, every method runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Created on first use under Kotlin's default synchronized lazy; instance() and
         * getInstance() return the same object.
         */
        @get:JvmName("instance")
        val instance: BindManager by lazy { BindManager() }

        @JvmStatic
        fun getInstance(): BindManager = instance
    }
}

/*
 * Builds and shows the phone-number login screen registered under the key "Login.DouYinLogin"
 * through ReplaceableUIManager, and remembers the last phone and token so the screen can be
 * reopened without arguments. The two-argument method stores its inputs and creates a presenter.
 * It wraps the presenter in a UI event whose show() starts SdkActivity, registers that event,
 * attaches named elements whose callbacks forward to the presenter or to LoginManager, and finally
 * shows the interface. Each method first checks m__m: when it is set and isRedirect returns true
 * for the method's index, the call goes to invocationDispatch instead of running the body.
 */
package com.landaRen.sdk.platform.module.login.third.douyin

import android.app.Activity
import android.content.Intent
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object DouYinPhoneLoginManager {
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmField
    var currentPhone: String = ""

    @JvmField
    var currentToken: String = ""

    /**
     * Reopens with the stored phone and token, and silently returns if either one is empty.
     */
    @JvmStatic
    fun openDouYinLoginView() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            if (currentPhone.length > 0 && currentToken.length > 0) {
                openDouYinLoginView(currentPhone, currentToken)
            }
        } else {
            runtimeDirector.invocationDispatch(0, null, arrayOf<Any>())
        }
    }

    /**
     * The order matters here: the event must be registered as the default implementation before
     * getInterfaceEvent looks it up, and the elements must be registered before showUserInterface
     * runs.
     */
    @JvmStatic
    fun openDouYinLoginView(phone: String, token: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            currentPhone = phone
            currentToken = token
            // A new presenter is created on each call, and the lambdas below capture this
            // instance, so every element acts on the presenter from the most recent open.
            val douyinLoginPresenter = DouYinPhoneLoginPresenter("Login.DouYinLogin")
            val abstractComboUIEvent: AbstractComboUIEvent<DouYinPhoneLoginPresenter> = object : BaseActivityComboUIEvent<DouYinPhoneLoginPresenter>("Login.DouYinLogin") {
                override fun closeActivity(activity: Activity) {
                    activity.finish()
                }

                override fun getLifecyclePresenter(): DouYinPhoneLoginPresenter =
                    douyinLoginPresenter

                override fun show() {
                    val intent = Intent(MDKConfig.getInstance().activity, SdkActivity::class.java)
                    intent.putExtra("model", "com.landaRen.sdk.platform.module.login.third.douyin.DouYinPhoneLoginActivity")
                    // NEW_TASK is set because the launch uses the activity held by MDKConfig, and
                    // CLEAR_TOP clears any activities above an SdkActivity that is already in the
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    MDKConfig.getInstance().activity.startActivity(intent)
                }
            }
            abstractComboUIEvent.registerDefaultUILifecycle(abstractComboUIEvent.getLifecyclePresenter())
            abstractComboUIEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                // Back press closes the interface by its key rather than finishing the activity
                // directly.
                override fun onBackPressed() {
                    ReplaceableUIManager.closeUserInterface("Login.DouYinLogin")
                }
            })
            ReplaceableUIManager.registerDefaultInterfaceImpl(abstractComboUIEvent)
            val comboInterfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.DouYinLogin")
            // The back button's flag argument is true only when getFirstAccount(false) returns an
            // account.
            val hasAccount = MDKAccountManager.getFirstAccount(false) != null
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.BackButton", { _: JSONObject?, _: INormalCallback? ->
                LoginManager.getInstance().showLoginUI("Login.DouYinLogin")
            }, "", hasAccount, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.CloseButton", { _: JSONObject?, _: INormalCallback? ->
                douyinLoginPresenter.onClose()
            }, "", true, null))
            // Shows currentPhone, which equals the phone that was just stored; the callback is
            // empty.
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.PhoneText", { _: JSONObject?, _: INormalCallback? ->
            }, currentPhone, true, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.UserAgreementCheckBox", { obj: JSONObject?, _: INormalCallback? ->
                comboInterfaceEvent.elementsManager().getElement("Login.DouYinLogin.UserAgreementCheckBox").isChecked = (if (obj != null) obj.getBoolean("checked") else false)
            }, "", true, null, 0L))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.UserAgreementTip", { _: JSONObject?, _: INormalCallback? ->
            }, MDKTools.getString("user_agreement_notice"), true, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.UserAgreement", { _: JSONObject?, _: INormalCallback? ->
                douyinLoginPresenter.onUserAgreementClick()
            }, MDKTools.getString("user_agreement_notice_ua"), true, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.UserPrivacy", { _: JSONObject?, _: INormalCallback? ->
                douyinLoginPresenter.onUserPrivacyClick()
            }, MDKTools.getString("user_agreement_notice_privacy"), true, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.DouYinLoginButton", { _: JSONObject?, _: INormalCallback? ->
                douyinLoginPresenter.login(token)
            }, MDKTools.getString("douyin_login"), true, null))
            comboInterfaceEvent.elementsManager().registerElement(ComboElementFactory.baseElement("Login.DouYinLogin.LoginOtherAccountButton", { _: JSONObject?, _: INormalCallback? ->
                douyinLoginPresenter.otherLoginClick()
            }, MDKTools.getString("login_other"), true, null))
            ReplaceableUIManager.showUserInterface("Login.DouYinLogin")
            return
        }
        // Forwards phone and token in parameter order to the redirected implementation.
        runtimeDirector.invocationDispatch(1, null, arrayOf<Any>(phone, token))
    }
}

/*
 * Drives the DouYin one-tap phone login screen identified by currentInterfaceId. Creating the
 * screen resets the agreement checkbox to unchecked, and login cannot start until that box is
 * ticked: if it is not, an alert appears whose confirmation ticks it and then continues. The login
 * goes through the passport platform with the given token. Its callback sends each outcome to one
 * of these: a toast, reopening this screen, real-person verification, passing the result to
 * LoginManager, or falling back to the login home page. The other public methods back the screen's
 * buttons for closing, opening the agreement pages and switching login method.
 */
package com.landaRen.sdk.platform.module.login.third.douyin

import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.view.BackViewStack
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.callback.ILoginCallback

class DouYinPhoneLoginPresenter(currentInterfaceId:String) : BaseInterfacePresenter(currentInterfaceId) {

    override fun onCreate() {
        super.onCreate()
        // Runs on every creation, so each visit to this screen needs fresh consent before login.
        updateCheck(false)

    }

    private fun douyinPhoneLogin(token: String) {
        // The start event is always traced, but if passportPlatform() returns null the safe call
        // skips the login and no callback ever fires.
        DouYinTracker.traceLoginStart()
        MDKInternal.passportPlatform()?.loginByDouYinFlash(ComboApplication.getCurrentActivity(), token, object :
            ILoginCallback {

            override fun onFailed(code: Int, msg: String) {
                // The three listed codes show PassportBridge's message for that code. For -20022
                // this screen is restored if it left the UI stack, and a positive
                // change_password_success toast is shown. Any other code shows a generic error and
                // opens the login home page with no back target.
                when (code) {
                    -3257,
                    -3219,
                    -3201,
                                    -> {
                        ReplaceableUIManager.showToast(
                            PassportBridge.toastMessage(
                                code,
                                msg
                            )
                        )
                    }
                    -20022 -> {
                        if (!UIStack.contains(currentInterfaceId)) {
                            ReplaceableUIManager.showUserInterface(currentInterfaceId)
                        }
                        ReplaceableUIManager.showToast(MDKTools.getString("change_password_success"), "positive")
                    }
                    else -> {
                        ReplaceableUIManager.showToast(MDKTools.getString("douyin_login_error"))
                        otherLogin(false)
                    }
                }
            }

            // 取消
            override fun onCancel(code: Int) {
                // The screen is reshown only when it is no longer on the UI stack, so it never
                // gets a second copy.
                if (!UIStack.contains(currentInterfaceId)) {
                    ReplaceableUIManager.showUserInterface(currentInterfaceId)
                }
            }

            override fun onSuccess(account: Account?) {
                // A null account skips verification and passes a null aid and token on to
                // loginResult.
                if (account != null && account.needRealPerson) {
                    // The first lambda closes this screen and the second asks LoginManager to
                    // reshow login UI for it; RealPersonManager decides which one runs.
                    RealPersonManager.passportRealPeron({
                        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                    }, {
                        LoginManager.getInstance().reShowLoginUI(currentInterfaceId)
                    })
                } else {
                    LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
                    ReplaceableUIManager.closeUserInterface(currentInterfaceId)
                }
            }
        })
    }

    private fun otherLogin(needBack: Boolean) {
        if (needBack) {
            // With needBack true, this screen becomes the back target so the home page can return
            // here; false clears any stored target.
            BackViewStack.backStackView = (currentInterfaceId)
        }else{
            BackViewStack.backStackView = (null)
        }
        LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
    }

    /**
     * 勾选用户协议
     */
    private fun updateCheck(isCheck: Boolean) {
        // Sets the checkbox locally, pushes that one element to the UI, then sends message type 3
        // with JSON such as {"id": the element id, "status_name": "is_checked", "status_value":
        // "true"}.
        ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).let { event ->
            val checkBox = event.elementsManager().getElement("Login.DouYinLogin.UserAgreementCheckBox")
            checkBox.isChecked = isCheck
            checkBox.let { component ->
                val list = arrayListOf<ComboElement>()
                list.add(component)
                event.updateUI(list)


                val params =  GsonUtils.toString(mapOf(
                    "id" to component.id,
                    "status_name" to "is_checked",
                    "status_value" to isCheck.toString()
                ))
                event.notifyMessage(3, params)
            }
        }
    }

    fun login(token: String) {
        // The checkbox's isChecked is the only consent gate. When it is unchecked, login runs only
        // from the alert's confirm callback, and only after updateCheck(true) has ticked the box.
        if (!ReplaceableUIManager.getInterfaceEvent(currentInterfaceId).elementsManager().getElement(
                "Login.DouYinLogin.UserAgreementCheckBox").isChecked) {
            val info = MDKTools.getString("user_agreement_alert_content_douyin")
            AgreeAlertManager.showDefaultAgreeAlert(
                info,
                {
                    updateCheck(true)
                    douyinPhoneLogin(token)
                }
            )
        }else{
            douyinPhoneLogin(token)
        }
    }

    fun onClose() {
        ReplaceableUIManager.apply {
            // The protocol re-confirm screen is closed too, so it cannot stay open once this
            // screen is gone.
            closeUserInterface(currentInterfaceId)
            // 关闭用户协议二次确认
            closeUserInterface("Login.ProtocolReConfirm")
        }
    }

    fun onUserAgreementClick(){
        // Both agreement links call WebManager with identical arguments apart from the URL and the
        // title string.
        WebManager.getInstance().load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
    }

    fun onUserPrivacyClick(){
        WebManager.getInstance().load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)

    }

    fun otherLoginClick(){
        otherLogin(true)
    }

}

/*
 * Drives a login screen where the user authorizes through the MYS flow. authLogin reads the
 * user-agreement checkbox element and asks for consent if it is unchecked, then opens the
 * authorization, whose returned ticket and username go to authVerify. authVerify exchanges the
 * ticket through AuthLoginService.loginByAuthTicket. The subscriber from loginResultSubscriber
 * hands the result to AuthLoginService.afterLogin and relays start, completion and error to the
 * registered loading callback. Most methods first consult the shared runtimeDirector: when it
 * reports a redirect for their index, they pass their arguments to invocationDispatch and skip
 * their own body.
 */
package com.landaRen.sdk.platform.module.login.auth

import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.login.view.BackViewStack
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AuthLoginPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    /**
     * Receives loading events from the login request subscriber. It is set by
     * registerAuthLoginLoadingCallback and cleared in onDestroy, and every use goes through a safe
     * call, so a null callback just means no notification.
     */
    @JvmField
    var authLoginLoadingCallback: IAuthLoginLoadingCallback? = null

    companion object {
        /**
         * Shared by all presenter instances. When it is null, or isRedirect is false for a
         * method's index, the method runs its own body; the indices 0 to 11 are distinct per
         * method here.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 米游社授权验证
     * @param ticket ticket
     * @param username 昵称
     */
    private fun authVerify(ticket: String?, username: String?) {
        // Reads the static field once into a local, so the null check and the two calls use the
        // same instance.
        val director = runtimeDirector
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, arrayOf(ticket, username))
            return
        }
        // Tracks the token request before the network call is issued, tagged with the auth screen
        // as source.
        with(AuthTracker) {
            tokenRequest(ticket, SOURCE_VIEW_AUTH)
        }
        // Adding the subscription to compositeSubscription keeps the request in the presenter's
        // subscription set. The ticket and username travel with the subscriber so afterLogin can
        // use them.
        compositeSubscription.add(
                AuthLoginService.loginByAuthTicket(ticket)
                        .subscribe(loginResultSubscriber(ticket, username))
        )
    }

    private fun loginResultSubscriber(ticket: String?, username: String?): SimpleSubscriber<PhoneLoginEntity> {
        val director = runtimeDirector
        if (director != null && director.isRedirect(10)) {
            // In the redirect case the dispatched result is cast, so anything other than a
            // SimpleSubscriber would throw ClassCastException here.
            return director.invocationDispatch(10, this, arrayOf(ticket, username)) as SimpleSubscriber<PhoneLoginEntity>
        }
        return object : SimpleSubscriber<PhoneLoginEntity>() {
            override fun call(parentEntity: PhoneLoginEntity?) {
                // The entity may be null, and afterLogin returns early in that case.
                // currentInterfaceId becomes the source view that afterLogin maps to a tracking
                // label and later closes.
                AuthLoginService.afterLogin(parentEntity, username, ticket, currentInterfaceId)
            }

            override fun onStart() {
                super.onStart()
                authLoginLoadingCallback?.onStart()
            }

            override fun onCompleted() {
                super.onCompleted()
                authLoginLoadingCallback?.onCompleted()
            }

            override fun getAPIExceptionShow(): String {
                // For API exceptions in this flow, the text shown is the token_invalid string
                // rather than a generic message.
                return MDKTools.getString("token_invalid")
            }

            override fun onError(e: Throwable?) {
                // Order matters: base error handling runs first, then the loading callback is told
                // to stop, then the failure is tracked with the token-request reason.
                super.onError(e)
                authLoginLoadingCallback?.onError()
                with(AuthTracker) {
                    loginFailed(ticket, SOURCE_VIEW_AUTH, FAIL_REASON_TOKEN_REQUEST)
                }
            }
        }
    }

    private fun startMYSAuth() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf<Any>())
            return
        }
        // The screen id is passed with the open call. The lambda forwards the ticket and username
        // returned by the authorization to authVerify.
        AuthLoginManager.openMYSAuth(ComboApplication.getCurrentActivity(), "Login.MiYouSheLogin") { ticket, username ->
            authVerify(ticket, username)
        }
        with(AuthTracker) {
            clickAuth(SOURCE_VIEW_AUTH)
        }
    }

    /**
     * Sets the agreement checkbox element's checked flag and pushes just that element through
     * updateUI. It then sends message type 3 with a JSON payload naming the element id,
     * status_name "is_checked" and the value as text; for example, true gives status_value "true".
     */
    private fun updateCheck(isCheck: Boolean) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, arrayOf(isCheck))
            return
        }
        val abstractComboUIEvent = ReplaceableUIManager.getInterfaceEvent(currentInterfaceId)
        val element = abstractComboUIEvent.elementsManager()
                .getElement("Login.MiYouSheLogin.UserAgreementCheckBox")
        element.isChecked = isCheck
        val elements = arrayListOf<ComboElement>()
        elements.add(element)
        abstractComboUIEvent.updateUI(elements)
        val params = GsonUtils.toString(
                mapOf(
                        "id" to element.id,
                        "status_name" to "is_checked",
                        "status_value" to isCheck.toString(),
                )
        )
        abstractComboUIEvent.notifyMessage(3, params)
    }

    fun authLogin() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf<Any>())
            return
        }
        // Uses the same checkbox element id as updateCheck, so the state read here is whatever
        // onCreate or the consent alert last set.
        val isChecked = ReplaceableUIManager
                .getInterfaceEvent(currentInterfaceId)
                .elementsManager()
                .getElement("Login.MiYouSheLogin.UserAgreementCheckBox")
                .isChecked

        // Without consent the auth flow does not start. Confirming the alert ticks the box first,
        // then starts auth, and the early return stops the fall-through call below.
        if (!isChecked) {
            AgreeAlertManager.showDefaultAgreeAlert(
                    MDKTools.getString("user_agreement_alert_content")
            ) {
                updateCheck(true)
                startMYSAuth()
            }
            return
        }
        startMYSAuth()
    }

    public override fun onCreate() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any>())
            return
        }
        super.onCreate()
        // Runs after super.onCreate and resets the checkbox to unchecked, so consent must be given
        // again each time the screen is created.
        updateCheck(false)
    }

    public override fun onDestroy() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any>())
            return
        }
        super.onDestroy()
        // Drops the callback before stopping the auth receiver, so a late subscriber event finds
        // no view to notify.
        authLoginLoadingCallback = null
        AuthLoginManager.stopMYSAuthReceiver()
    }

    public fun registerAuthLoginLoadingCallback(callback: IAuthLoginLoadingCallback?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(callback))
            return
        }
        this.authLoginLoadingCallback = callback
    }

    fun onClose() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any>())
            return
        }
        // Closes this screen and the "Login.ProtocolReConfirm" interface together.
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
        ReplaceableUIManager.closeUserInterface("Login.ProtocolReConfirm")
    }

    fun onUserAgreementClick() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any>())
            return
        }
        // Opens the user agreement address titled with the user_agreement string. The empty
        // string, null, 2 and false are passed through unchanged to WebManager.
        WebManager.getInstance().load(
                MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false
        )
    }

    fun onUserPrivacyClick() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf<Any>())
            return
        }
        // Same call as onUserAgreementClick, but for the privacy address with the privacy string
        // as title.
        WebManager.getInstance().load(
                MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false
        )
    }

    fun otherLoginClick() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any>())
            return
        }
        // Stores this screen id in BackViewStack.backStackView before opening the login home page
        // with the same id.
        BackViewStack.backStackView = (currentInterfaceId)
        LoginManager.getInstance().showLoginHomePage(currentInterfaceId)
    }
}

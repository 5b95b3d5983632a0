/*
 * Shows the authorization login screen and drives its flow. Init builds AuthLoginLayout, records a
 * reveal event and routes the layout's callbacks to private methods. Clicking auth checks
 * agreement consent, then calls startMYSAuth. Its callback passes the ticket and username to
 * authVerify, which sends loginByAuthTicket and handles the result through loginResultSubscriber.
 * The request subscription and the auth receiver are both released in onDestroy.
 */
package com.landaRen.sdk.platform.module.login.auth

import android.content.Intent
import com.torvinor.module.platform.http.SimpleSubscriber
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.common.utils.AgreeAlertManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.BaseActivity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker.LoginEvent
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import rx.subscriptions.CompositeSubscription

/**
 * description : 授权登录
 *
 */
@Deprecated("使用plugin ui重构")
class OldAuthLoginActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity, intent) {

    /**
     * Every later use goes through ?., so the callbacks tolerate a null layout.
     */
    private var mLayout: AuthLoginLayout?

    private var compositeSubscription = CompositeSubscription()

    init {
        mLayout = AuthLoginLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        MDKInternalTracker.traceLogin(LoginEvent.TYPE_MYS_AUTH, LoginEvent.STAGE_REVEAL)
        mLayout?.setActionListener(object: AuthLoginLayout.OnActionListener{
            override fun authLoginClick(isAgreeChecked: Boolean) {
                authLogin(isAgreeChecked)
            }

            override fun otherLoginClick() {
                otherLogin()
            }

            override fun onClose() {
                sdkActivity.finish()
                // Closing finishes this activity and also closes the plugin UI registered as
                // "Login.ProtocolReConfirm".
                ReplaceableUIManager.closeUserInterface("Login.ProtocolReConfirm")
            }

            override fun onUserAgreementClick() {
                WebManager.getInstance()
                    .load(MdkDomain.userAgreement, "", null, 2, MDKTools.getString("user_agreement"), false)
            }

            override fun onUserPrivacyClick() {
                WebManager.getInstance()
                    .load(MdkDomain.privacyAgreement, "", null, 2, MDKTools.getString("privacy"), false)
            }

        })
    }

    private fun authLogin(isAgreeChecked:Boolean){
        // When consent is not checked, an alert is shown first. Confirming it ticks the checkbox
        // and then starts auth. The return stops auth from starting before confirmation.
        if (!isAgreeChecked) {
            AgreeAlertManager.showDefaultAgreeAlert(MDKTools.getString("user_agreement_alert_content")) {
                mLayout?.setAgreementCheck(true)
                startMYSAuth()
            }
            return
        }
        startMYSAuth()
    }

    private fun authVerify(ticket: String?, userName: String?) {
        // The token-request event is logged before the request is sent, so it is recorded even if
        // the request fails.
        AuthTracker.tokenRequest(ticket,AuthTracker.SOURCE_VIEW_AUTH)
        val subscription = AuthLoginService.loginByAuthTicket(ticket).
        subscribe(loginResultSubscriber(ticket, userName))
        // Keeping the subscription lets onDestroy cancel a request that is still in flight.
        compositeSubscription.add(subscription)
    }


    private fun loginResultSubscriber(ticket: String?, username: String?): SimpleSubscriber<PhoneLoginEntity> {
        return object: SimpleSubscriber<PhoneLoginEntity>() {
            override fun onStart() {
                super.onStart()
                // Clicks stay disabled while the request runs, so the user cannot start a second
                // login. onCompleted enables them again.
                mLayout?.showLoading(MDKTools.getString("login_request"))
                mLayout?.disableAllClicks()
            }

            override fun onCompleted() {
                super.onCompleted()
                mLayout?.stopLoading()
                mLayout?.enableAllClicks()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                // On error, the loading view stops with the auth-login message, and the failure is
                // tracked with the token_fail reason.
                mLayout?.stopLoading(MDKTools.getString("login_mys_auth"))
                AuthTracker.loginFailed(ticket,AuthTracker.SOURCE_VIEW_AUTH, AuthTracker.FAIL_REASON_TOKEN_REQUEST )
            }


            override fun call(parentEntity: PhoneLoginEntity?) {
                // A result goes to afterLogin with the same UI name that startMYSAuth passes to
                // openMYSAuth.
                AuthLoginService.afterLogin(parentEntity,username,ticket,"Login.MiYouSheLogin")
            }

            /**
             * This text is shown for API exceptions reported by the request.
             */
            override fun getAPIExceptionShow(): String {
                return MDKTools.getString("token_invalid")
            }

        }
    }

    /**
     * 其他方式登录
     */
    private fun otherLogin() {
        // With a normal init config the user is sent to phone login, and otherwise to account
        // login. Either way this screen finishes.
        if(MDKConfig.getInstance().initConfig.isNormal){
            LoginManager.getInstance().phoneLogin(null)
            mSdkActivity.finish()
        }else{
            LoginManager.getInstance().accountLogin(null)
            mSdkActivity.finish()
        }

    }

    private fun startMYSAuth() {
        AuthLoginManager.openMYSAuth(sdkActivity, "Login.MiYouSheLogin") { ticket, username ->
            authVerify(ticket, username)
        }
        // The click is logged right after openMYSAuth returns. authVerify runs later, only when
        // the callback delivers a ticket.
        AuthTracker.clickAuth(AuthTracker.SOURCE_VIEW_AUTH)

    }

    override fun onDestroy() {
        super.onDestroy()
        compositeSubscription.unsubscribe()
        AuthLoginManager.stopMYSAuthReceiver()
    }
}

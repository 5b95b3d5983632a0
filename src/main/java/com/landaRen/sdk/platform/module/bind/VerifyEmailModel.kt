/*
 * Builds the network observables for the email step of mobile binding: a ticket for the account, a
 * captcha mailed against that ticket, and the check of the code the user typed. Each method first
 * lets m__m take over when its fixed index is redirected; otherwise it calls AccountService. The
 * captcha and verify calls are passed through RxJavaObservableAdapter.compose, while createTicket
 * returns the service observable as it is.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.EmailCaptchaRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaRen.sdk.platform.entity.VerifyEmailCaptchaRequest
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

class VerifyEmailModel : ApiContract.CreateTicket, ApiContract.VerifyEmail, ApiContract.SendCaptchaWithManMachineVerify {
    override fun sendCaptcha(actionType: String, ticket: String, mobile: String?, safeMobile: Boolean, verifyHeader: String): Observable<Any> {
        val runtimeDirector: RuntimeDirector? = VerifyEmailModel.m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // safeMobile is boxed so that it fits the object argument array.
            runtimeDirector.invocationDispatch(0, this,
                    arrayOf(actionType, ticket, mobile, java.lang.Boolean.valueOf(safeMobile), verifyHeader)) as Observable<Any>
        } else RxJavaObservableAdapter.compose(
                AccountService.emailCaptchaByTicket(verifyHeader, EmailCaptchaRequest(ticket, actionType)))
    }

    override fun verifyEmail(actionType: String, ticket: String, captcha: String): Observable<Any> {
        val runtimeDirector: RuntimeDirector? = VerifyEmailModel.m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(actionType, ticket, captcha)) as Observable<Any>
        } else RxJavaObservableAdapter.compose(
                AccountService.verifyEmailCaptcha(VerifyEmailCaptchaRequest(ticket, actionType, captcha)))
    }

    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        val runtimeDirector: RuntimeDirector? = VerifyEmailModel.m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(uuid, token)) as Observable<TicketEntity>
        } else AccountService.createTicket(HttpCompleteUtils.completeNotSign(
                hashMapOf(
                        "action_type" to "bind_mobile",
                        "account_id" to uuid,
                        "game_token" to token
                )
        ))
    }

    companion object {
        // Hotfix runtime hook that redirects calls to patched code; looked up by name
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Builds the request maps for the safe-phone binding flow and hands each to AccountService after
 * HttpCompleteUtils.completeNotSign, returning the Observable without subscribing to it. The
 * presenter calls createTicket first, then sendCaptcha with the returned ticket, then bindMobile
 * with that same ticket and the user's captcha. Each method first reads the shared director field,
 * and if it reports the method's index as redirected, returns whatever invocationDispatch yields
 * instead of building a request.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

class BindSafePhoneModel : ApiContract.CreateTicket, ApiContract.BindMobile, ApiContract.SendCaptchaWithManMachineVerify {

    override fun sendCaptcha(
        actionType: String?,
        ticket: String?,
        mobile: String?,
        safeMobile: Boolean,
        verifyHeader: String?
    ): Observable<Any> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(actionType, ticket, mobile, safeMobile, verifyHeader)) as Observable<Any>
        }

        // safe_mobile is a Boolean, so the map is typed Any? to hold it beside the string fields.
        // Only this result goes through RxJavaObservableAdapter.compose; the other two methods
        // return AccountService's Observable as it is.
        var requestMap = hashMapOf<String, Any?>(
            "action_type" to actionType,
            "action_ticket" to ticket,
            "mobile" to mobile,
            "safe_mobile" to safeMobile
        )
        return RxJavaObservableAdapter.compose(
            AccountService.sendCaptcha(
                verifyHeader,
                HttpCompleteUtils.completeNotSign(requestMap)
            )
        )
    }

    override fun createTicket(uuid: String?, token: String?): Observable<TicketEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf(uuid, token)) as Observable<TicketEntity>
        }

        // The action type is fixed to bind_mobile, the same action_type the presenter later passes
        // to sendCaptcha for this ticket.
        var requestBody = hashMapOf(
            "action_type" to "bind_mobile",
            "account_id" to uuid,
            "game_token" to token
        )

        return AccountService.createTicket(HttpCompleteUtils.completeNotSign(requestBody))
    }

    override fun bindMobile(captcha: String?, mobile: String?, ticket: String?, uid: String?): Observable<Any> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf(captcha, mobile, ticket, uid)) as Observable<Any>
        }

        // The area code is always sent as +86, whatever the mobile string holds.
        var map = hashMapOf<String, Any?>(
            "area_code" to "+86",
            "captcha" to captcha,
            "mobile" to mobile,
            "ticket" to ticket,
            "uid" to uid
        )
        return AccountService.bindMobile(HttpCompleteUtils.completeNotSign(map))
    }


    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}

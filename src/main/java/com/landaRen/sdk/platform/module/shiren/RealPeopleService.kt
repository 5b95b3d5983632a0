/*
 * Wraps the account requests behind real-person checks: requestTicket posts the account id and
 * game token to get a ticket and hands it to a callback, requestRealPerson sends that ticket with
 * meta info to a verify or a bind endpoint, and confirmRealPerson confirms the ticket. Each method
 * first asks runtimeDirector whether its index (0, 1 or 2) is redirected; if so, the arguments go
 * to invocationDispatch and the local body is skipped. requestTicket subscribes on its own, while
 * the other two return their Observable unsubscribed and leave subscription to the caller.
 */
package com.landaRen.sdk.platform.module.shiren

import android.text.TextUtils
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.ConfirmRealPersonRequest
import com.landaRen.sdk.platform.entity.RealPersonEntity
import com.landaRen.sdk.platform.entity.RealPersonRequest
import com.landaRen.sdk.platform.entity.TicketEntity
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

object RealPeopleService {
    /**
     * While this is null, every method runs its own body.
     */
    var runtimeDirector: RuntimeDirector? = null

    fun requestTicket(uid: String, token: String, actionType: String, action: (String) -> Unit) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0, this, arrayOf(
                    uid,
                    token,
                    actionType,
                    action
                )
            )
            return
        }
        // uid is sent as account_id and token as game_token; the map goes through completeNotSign
        // before the request is made.
        val hashMap = hashMapOf(
            "action_type" to actionType,
            "account_id" to uid,
            "game_token" to token
        )
        val complete = HttpCompleteUtils.completeNotSign(hashMap)
        AccountService.createTicket(complete)
            .subscribe(object : ProgressSubscriber<TicketEntity?>() {
                // This subscriber has its own director, separate from the object's; here index 1
                // covers showToast and index 0 covers call.
                var runtimeDirector: RuntimeDirector? = null

                override fun showToast(msg: String?) {
                    val runtimeDirector = this.runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(
                            1, this, arrayOf(
                                msg
                            )
                        )
                        return
                    }
                    ToastUtils.show(msg)
                }

                override fun call(t: TicketEntity?) {
                    val runtimeDirector = runtimeDirector
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(
                            0, this, arrayOf(
                                t
                            )
                        )
                        return
                    }
                    // A null body, or a response whose isSuccess is false, ends quietly: action is
                    // never invoked, so the caller gets no callback at all on failure.
                    if (t == null) {
                        return
                    }

                    if (t.isSuccess) {
                        action(t.ticket)
                    }
                }
            })
    }

    fun requestRealPerson(
        ticket: String,
        metaInfo: String,
        opt: String
    ): Observable<RealPersonEntity> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(
                1, this, arrayOf(
                    ticket,
                    metaInfo,
                    opt
                )
            ) as Observable<RealPersonEntity>
        }
        // When opt equals VERIFY_REALPEOPLE_OPT ("VerifyRealperson" unless redirected), verify is
        // chosen; any other value, including "BindRealperson", goes to bind.
        return if (TextUtils.equals(
                RealPersonManager.VERIFY_REALPEOPLE_OPT,
                opt
            )
        ) {
            AccountService.verifyRealPerson(SDKInfo.gameBiz(), RealPersonRequest(ticket, metaInfo))
        } else {
            AccountService.bindRealPerson(SDKInfo.gameBiz(), RealPersonRequest(ticket, metaInfo))
        }
    }

    fun confirmRealPerson(ticket: String, actionType: String?): Observable<Any> {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2, this, arrayOf(
                    ticket,
                    actionType
                )
            ) as Observable<Any>
        } else {
            // A null actionType is sent as "bind_realperson", so confirmRealPerson(t, null)
            // confirms with that action.
            AccountService.confirmRealPerson(
                SDKInfo.gameBiz(), ConfirmRealPersonRequest(
                    ticket, actionType ?: "bind_realperson"
                )
            )
        }
    }
}

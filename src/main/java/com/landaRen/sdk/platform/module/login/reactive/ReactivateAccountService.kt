/*
 * Sends the account reactivation request for an action ticket and returns the Observable of
 * PhoneLoginEntity produced by AccountService. If the hotfix redirect claims index 0, the patched
 * code supplies the Observable instead.
 */
package com.landaRen.sdk.platform.module.login.reactive

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

object ReactivateAccountService {
    // Hotfix redirect; when set, methods of this object may dispatch to patched code.
    @JvmField
    var m__m: RuntimeDirector? = null

    fun reactivateAccount(actionTicket: String?): Observable<PhoneLoginEntity> {
        // Only the ticket is passed on, wrapped in a one-element array for the dispatch.
        val args = actionTicket
        val runtimeDirector = ReactivateAccountService.m__m
        return if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(args)
            ) as Observable<PhoneLoginEntity>
        } else {
            // The ticket is stored under "action_ticket" even when it is null. The map passes
            // through HttpCompleteUtils.completeNotSign, and the request is sent with "zh-cn" as a
            // fixed first argument.
            val map = hashMapOf("action_ticket" to actionTicket)
            AccountService.reactivateAccount("zh-cn", HttpCompleteUtils.completeNotSign(map))
        }
    }
}

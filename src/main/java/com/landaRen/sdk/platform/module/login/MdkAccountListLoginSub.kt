/*
 * Handles a phone-login response for an account picked from the stored account list, and routes
 * the user to reactivation, safe-phone binding, or the real-name/success step. The response
 * account is merged with fields of the stored account into one account that every branch uses.
 * MdkAccountListLoginSubCallback carries that account and the entity through binding so the flow
 * can resume later.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkAccountListLoginSub(
    val presenter: AccountListLoginPresenter,
    private val account: Account
) : Function1<PhoneLoginEntity, Unit> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(entity: PhoneLoginEntity) {
        // If a director is installed and reports a redirect for index 0, the whole call is handed
        // to it and the local body is skipped.
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(entity))
            return
        }

        // Only type and loginAccount come from the stored account. Every other field comes from
        // the converted response account.
        val backAccount = entity.account.toTapTapAccount().apply {
            type = account.type
            loginAccount = account.loginAccount
        }

        // Reactivation is checked first, so an entity with both flags set goes to reactivation and
        // never to binding.
        if (entity.isReactiveRequired) {
            MDKConfig.getInstance().loggingAccount = backAccount
            ReactivateManager.navigate(presenter.currentInterfaceId)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else if (entity.isSafeMobileRequired) {
            // The callback keeps this, the entity and the merged account so that a successful bind
            // can call goRealNameOrSuccess later.
            BindManager.instance.bindSafePhone(MdkAccountListLoginSubCallback(this, entity, backAccount), backAccount.uid,backAccount.token,backAccount.email)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else {
            presenter.goRealNameOrSuccess(entity, backAccount)
        }
    }
}

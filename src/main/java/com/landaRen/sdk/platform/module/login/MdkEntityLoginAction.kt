/*
 * Handles a PhoneLoginEntity from logging in with a stored account. It builds an account with
 * toTapTapAccount, copying only type and loginAccount from the stored account, then picks one
 * path. Reactivation takes priority over phone binding, which takes priority over the presenter's
 * real-name-or-success step. A redirected slot 0 of m__m replaces the whole body.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkEntityLoginAction(
    private val account: Account,
    private val presenter: AccountListLoginPresenter
) : (PhoneLoginEntity) -> Unit {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(entity: PhoneLoginEntity) {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, arrayOf<Any?>(entity))
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            val tapInfoTemp = entity.account.toTapTapAccount().apply {
                type = account.type
                loginAccount = account.loginAccount

            }
            if (entity.isReactiveRequired){
                // The same rebuilt account object is stored as loggingAccount before navigating to
                // reactivation, and the current interface is closed after navigate.
                MDKConfig.getInstance().loggingAccount = tapInfoTemp
                ReactivateManager.navigate(presenter.currentInterfaceId)
                ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
            } else if (entity.isSafeMobileRequired) {
                // MdkSafePhoneCallback keeps the entity and the rebuilt account so that a later
                // onSuccess can resume with goRealNameOrSuccess.
                BindManager.getInstance().bindSafePhone(
                    MdkSafePhoneCallback(presenter, entity, tapInfoTemp),
                    tapInfoTemp.uid, tapInfoTemp.token, tapInfoTemp.email
                )
                ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
            } else {
                presenter.goRealNameOrSuccess(entity, tapInfoTemp)
            }
        }
    }
}

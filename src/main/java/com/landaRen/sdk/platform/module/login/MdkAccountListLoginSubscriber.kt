/*
 * Handles the result of a list-account login request, both the response and its errors. Success is
 * traced with the stored account's uid. The response is then routed to reactivation, to removal of
 * the stored account when a device grant is required, or to building a merged account for binding
 * or completion. A token-invalid API error also removes the stored account and returns to the
 * login home page.
 */
package com.landaRen.sdk.platform.module.login

import android.app.Activity
import com.landaRen.sdk.platform.callback.PhoneLoginEntityProgressSubscriber
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.login.reactive.ReactivateManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkAccountListLoginSubscriber(
    val presenter: AccountListLoginPresenter,
    private val account: Account,
    activity: Activity
) : PhoneLoginEntityProgressSubscriber(activity) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * call0 checks redirect index 1, onError checks 2 and getAPIExceptionShow checks 0, so each
     * method has its own index in this class.
     */
    override fun call0(entity: PhoneLoginEntity) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(entity))
            return
        }

        // Success is traced before the entity is inspected, so it is recorded even when the
        // device-grant branch then deletes the account.
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS, account.uid)
        if (entity.isReactiveRequired) {
            // The converted server account, which carries the reactivate ticket, becomes the logging
            // account, with type, loginAccount and nickName from the stored account as below.
            MDKConfig.getInstance().loggingAccount = entity.account.toAccount().apply {
                type = account.type
                loginAccount = account.loginAccount
                nickName = account.nickName
            }
            ReactivateManager.navigate(presenter.currentInterfaceId)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        } else if (entity.isDeviceGrantRequired) {
            ReplaceableUIManager.showToast(MDKTools.getString("token_invalid"))
            MDKAccountManager.setLoginStatus(false)
            DBManager.getInstance().deleteById(account.id)
            presenter.backLoginView()
        } else {
            // Unlike MdkAccountListLoginSub, the merged account also takes nickName from the
            // stored account.
            val backAccount = entity.account.toAccount().apply {
                type = account.type
                loginAccount = account.loginAccount
                nickName = account.nickName
            }
            if (entity.isSafeMobileRequired) {
                // MdkAccountListLoginSubscriptionCallback holds this subscriber so it can reach
                // the presenter when binding ends.
                BindManager.instance.bindSafePhone(MdkAccountListLoginSubscriptionCallback(this, entity, backAccount), backAccount.uid, backAccount.token,backAccount.email)
                ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
            } else {
                presenter.goRealNameOrSuccess(entity, backAccount)
            }
        }
    }

    /**
     * The base class handles the error first. The failure is traced for every error, but only an
     * APIException flagged as token-invalid deletes the stored account, clears login status and
     * shows the home page. Any other error leaves the list in place.
     */
    override fun onError(e: Throwable) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(e))
            return
        }

        super.onError(e)
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
        if (e is APIException && e.isTokenInvalid) {
            DBManager.getInstance().deleteById(account.id)
            MDKAccountManager.setLoginStatus(false)
            LoginManager.getInstance().showLoginHomePage(presenter.currentInterfaceId)
        }
    }

    /**
     * The redirect result is cast to String, so a director that returns null or a non-String value
     * makes this throw.
     */
    override fun getAPIExceptionShow(): String {
        if (runtimeDirector!= null && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>()) as String
        }

        return MDKTools.getString("token_invalid")
    }
}

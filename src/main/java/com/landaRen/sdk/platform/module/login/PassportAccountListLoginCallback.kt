/*
 * Handles the login callbacks for a list account that is signed in through the passport SDK. On
 * failure it shows a toast and traces the failure with the stored account's uid. A token-invalid
 * code routes to one-key login or to the login home page. On success it either starts real-person
 * verification or reports the login result, and it closes the list interface in both cases.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.login.localphone.LocalPhoneLoginManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.shiren.RealPersonManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.combo.account.LoginFlowTracker
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.bean.Account as AccountEx

class PassportAccountListLoginCallback(val presenter: AccountListLoginPresenter, private val account: Account) :
    ILoginCallback {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The parameter named account shadows the stored account field here and in onSuccess.
     */
    override fun onAuthLoginEnd(account: AccountEx?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
            runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any?>(account))
            return
        }

        // Uses the ILoginCallback default implementation unless a redirect is active.
        super.onAuthLoginEnd(account)
    }

    override fun onCancel(i: Int) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>(i))
            return
        }

        // The list interface is shown again only when it is not already on the UI stack, so
        // cancelling does not open a duplicate.
        if (!UIStack.contains(presenter.currentInterfaceId)) {
            ReplaceableUIManager.showUserInterface(presenter.currentInterfaceId)
        }
    }

    override fun onClose(i: Int) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) {
            runtimeDirector!!.invocationDispatch(4, this, arrayOf<Any?>(i))
            return
        }

        super.onClose(i)
    }

    override fun onFailed(i: Int, s: String) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(i, s))
            return
        }

        ReplaceableUIManager.showToast(PassportBridge.toastMessage(i, s))

        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
        // On a token-invalid code, one-key login is used when obtaining the local phone succeeded,
        // and the list interface is then closed. Otherwise the home page is shown instead.
        if (PassportBridge.isTokenInvalid(i)) {
            if (LocalPhoneLoginManager.isGetPhoneSucceed()) {
                LocalPhoneLoginManager.openOneKeyLogin()
                ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
            } else {
                LoginManager.getInstance().showLoginHomePage(presenter.currentInterfaceId)
            }
        }
        // The error report runs for every failure, whether or not the token was invalid.
        LoginFlowTracker.passportResponseErrorReport(i, s)
    }

    override fun onSuccess(account: AccountEx?) {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(account))
            return
        }

        // The trace uses the SDK account's aid, which is null when the account is null.
        MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS, account?.aid)
        if (account != null && account.needRealPerson) {
            // The lambda closes the list interface when real-person verification finishes. In this
            // branch loginResult is not called here.
            RealPersonManager.passportRealPeron(PassportRealPersonLambda(this), null)
        } else {
            // A null account reports null aid and token. The third argument is false on this path.
            LoginManager.getInstance().loginResult(account?.aid, account?.tokenStr, false)
            ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
        }
    }

}

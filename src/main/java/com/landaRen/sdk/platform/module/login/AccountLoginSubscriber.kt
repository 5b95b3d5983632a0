/*
 * Handles the outcome of logging in with one stored account from the account list. call0 receives
 * a PhoneLoginEntity and routes it to reactivation, logout, phone binding or the presenter's
 * real-name-or-success step. onError traces the failure and, for an invalid token, clears the
 * stored account. Each override first asks m__m whether its slot is redirected (0 message, 1
 * entity, 2 error); if so, it dispatches there instead of running its own body. The stored account
 * supplies the uid for tracing, the id for deletion, and the type, loginAccount and nickName
 * copied onto accounts rebuilt from the response.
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
import com.landaren.hotfix.runtime.patch.EmptyArgs

class AccountLoginSubscriber(
    private val account: Account,
    private val presenter: AccountListLoginPresenter,
    activity: Activity
) : PhoneLoginEntityProgressSubscriber(activity) {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * Returns the token_invalid string unless slot 0 supplies the text, in which case the
     * dispatched result is cast to String.
     */
    override fun getAPIExceptionShow(): String {
        val runTime = m__m

        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                return runTime.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
        }

        return MDKTools.getString("token_invalid")
    }

    override fun call0(t: PhoneLoginEntity) {
        val runTime = m__m
        var tmpReturn:Unit? = null

        if (runTime != null) {
            if (runTime.isRedirect(1)) {
                runTime.invocationDispatch(1, this, arrayOf<Any?>(t))
                tmpReturn = Unit
            }
        }

        if (tmpReturn == null) {
            // Success is traced before branching, so it is recorded for every branch, including
            // reactivation and device grant.
            MDKInternalTracker.traceAccountListLogin(
                MDKInternalTracker.ACCOUNT_LIST_LOGIN_SUCCESS,
                account.uid
            )
            // The flags are checked in the order reactivate, device grant, safe mobile, so if
            // several are set only the first one takes effect.
            if (t.isReactiveRequired){
                // The account rebuilt from the response, which carries the reactivate ticket,
                // becomes loggingAccount, with type, loginAccount and nickName as below.
                MDKConfig.getInstance().loggingAccount = t.account.toAccount().apply {
                    type = account.type
                    loginAccount = account.loginAccount
                    nickName = account.nickName
                }
                ReactivateManager.navigate(presenter.currentInterfaceId)
                ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
            } else if (t.isDeviceGrantRequired) {
                ReplaceableUIManager.showToast(MDKTools.getString("token_invalid"))
                MDKAccountManager.setLoginStatus(false)
                DBManager.getInstance().deleteById(account.id)
                presenter.backLoginView()
            } else {

                // Rebuilds the logged-in account from the response but keeps the stored entry's
                // type, loginAccount and nickName; this object is what the binding or success step
                // receives.
                val tapInfoTemp: Account = t.account.toAccount().apply {
                    type = account.type
                    loginAccount = account.loginAccount
                    nickName = account.nickName
                }

                // Binding continues in SubscriptionSafePhoneCallback, which keeps the entity and
                // the rebuilt account so it can resume later. The list interface is closed right
                // after the bind call starts.
                if (t.isSafeMobileRequired) {
                    BindManager.getInstance().bindSafePhone(
                        SubscriptionSafePhoneCallback(presenter, t, tapInfoTemp),
                        tapInfoTemp.uid, tapInfoTemp.token, tapInfoTemp.email
                    )
                    ReplaceableUIManager.closeUserInterface(presenter.currentInterfaceId)
                } else {
                    presenter.goRealNameOrSuccess(t, tapInfoTemp)
                }
            }
        }
    }

    /**
     * super.onError runs first, then the failure is traced. Only an APIException with
     * isTokenInvalid also deletes the stored entry, logs out and shows the login home page; any
     * other error stops after the trace.
     */
    override fun onError(e: Throwable) {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if(runTime.isRedirect(2)) {
                runTime.invocationDispatch(2, this, arrayOf<Any?>(e))
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            super.onError(e)
            MDKInternalTracker.traceAccountListLogin(MDKInternalTracker.ACCOUNT_LIST_LOGIN_FAILED, account.uid)
            (e as? APIException)?.let {
                if (it.isTokenInvalid) {
                    DBManager.getInstance().deleteById(account.id)
                    MDKAccountManager.setLoginStatus(false)
                    LoginManager.getInstance().showLoginHomePage(presenter.currentInterfaceId)
                }
            }
        }
    }
}

/*
 * Reacts to a login error for one stored account. Only an APIException is handled: its describe
 * text is shown as a toast. When isTokenInvalid is set or the code equals -288, the stored entry
 * is deleted by id, login status is cleared and the login home page is shown. A null or any other
 * Throwable does nothing.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MdkLoginErrorAction(
    private val account: Account,
    private val presenter: AccountListLoginPresenter
) : (Throwable?) -> Unit {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(e: Throwable?) {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, arrayOf<Any?>(e))
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            if (e is APIException) {
                ReplaceableUIManager.showToast(e.describe)
                // Either condition alone triggers the cleanup; any other API error code stops
                // after the toast.
                if (e.isTokenInvalid || e.code == -288) {
                    DBManager.getInstance().deleteById(account.id)
                    MDKAccountManager.setLoginStatus(false)
                    LoginManager.getInstance().showLoginHomePage(presenter.currentInterfaceId)
                }
            }
        }
    }


}

/*
 * Performs the guest login started from the guest alert, then closes that interface. guestLogin
 * signs a request built from the client type, device id and game version, and sends it through
 * AccountService. On success it saves the returned guest account, reports the uid and token to
 * LoginManager, and closes both this alert and the login UI. Guest-full and guest-disabled API
 * errors reopen the alert in notice mode instead of using the default error handling. Every member
 * first checks runtimeDirector for a redirect before running its own body.
 */
package com.landaRen.sdk.platform.module.other

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.HashMap

class GuestBindTipsPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    fun close() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // Closes the interface whose id this presenter was built with.
        ReplaceableUIManager.closeUserInterface(currentInterfaceId)
    }

    fun guestLogin() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        val params: MutableMap<String, Any> = HashMap()
        val sdkInfo = SDKInfo
        params["client"] = sdkInfo.clientType
        params["device"] = MDKConfig.getInstance().gameConfig.deviceId
        val header: MutableMap<String, Any> = HashMap()
        header["g_version"] = sdkInfo.callerInfo.gameVersion
        // Both maps go to completeSign, and only its result is sent as the request body.
        val requestBody = HttpCompleteUtils.completeSign(params, header)
        val subscription = AccountService.guestLogin(requestBody).subscribe(object : ProgressSubscriber<GuestLoginEntity>() {
            override fun onCompleted() {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                    runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY)
                    return
                }
                // close also runs here after call, which covers a null result where call closes
                // nothing.
                super.onCompleted()
                close()
            }

            // Provides the progress text for the subscriber while the request is in flight.
            override fun getNoticeText(): String {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                    return runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
                }
                return MDKTools.getString("guest_login_request")
            }

            override fun call(result: GuestLoginEntity?) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                    runtimeDirector!!.invocationDispatch(0, this, arrayOf(result))
                    return
                }

                // A null result gives a null account, so the login steps below are skipped.
                val account = result?.obtainGuest()

                // The config's current account is set from whatever saveOrUpdate returns, even
                // before the null check below.
                MDKConfig.getInstance().currentAccount = DBManager.getInstance().saveOrUpdate(account)
                account?.let {
                    // The order matters: report the login, show the success tips, close this
                    // alert, and only then close the login UI.
                    LoginManager.getInstance().loginResult(it.uid, it.token, true)
                    LoginSuccessTipsManager.getInstance().showOld()
                    close()

                    LoginManager.getInstance().closeLoginUI()
                }
            }

            override fun onError(e: Throwable?) {
                if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
                    runtimeDirector!!.invocationDispatch(3, this, arrayOf(e))
                    return
                }
                if (e is APIException) {
                    val apiError = e
                    // For example, when the server reports that guests are full, the notice-mode
                    // alert opens with the server's describe text. The progress dialog is
                    // dismissed, and super.onError is skipped.
                    if (apiError.isGuestFull || apiError.isGuestDisable) {
                        LoginManager.getInstance().showBindAccountTips(false, apiError.describe)
                        this.dismissDialog()
                        return
                    }
                }

                super.onError(e)
            }
        })
        compositeSubscription.add(subscription)
    }

    companion object {

        var runtimeDirector: RuntimeDirector? = null
    }

}

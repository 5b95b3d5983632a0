/*
 * Handles the server's reply to a login verification request. On success it stores the verified
 * entity and the parsed user data, builds a combined login response, and passes it to the UA
 * module together with a JSON token payload. On failure it logs out unless the logout type is the
 * open-dialog one, shows the message, hides the progress view and reports the error. Every method
 * first asks m__m whether its index is redirected (0 success, 1 failure, 2 ensure click); if it
 * is, the call is dispatched there and the body is skipped.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import android.view.View
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class LoginVerifyCallback(
    private val loginCallback: IAccountModule.ILoginCallback?,
    private val platformHandler: PlatformHandler,
    private val json: JSONObject,
    private val accountModule: IChannelModule,
    private val listenerResult: PlatformHandler.LoginListener?
) : ComboResponseCallback<PlatformApiServer.LoginVerifyEntity>() {
    companion object {
        /**
         * When set and isRedirect returns true for a method's index, that method runs only through
         * invocationDispatch, with the same arguments in an array.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Closes the error -108 dialog; the dialog cannot be cancelled, so this button is its only
         * way out.
         */
        private fun onEnsureClick(dialog: EnsureTipsDialog, view: View?) {
            m__m?.let {
                if (it.isRedirect(2)) {
                    it.invocationDispatch(2, null, arrayOf(dialog, view))
                    return
                }
            }
            dialog.dismiss()
        }
    }

    override fun onSuccess(response: PlatformApiServer.LoginVerifyEntity?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(response))
                return
            }
        }
        // A null entity is reported as -999. If loginCallback is null, nothing is reported, but
        // the progress view is still hidden.
        if (response == null) {
            loginCallback?.onFailed(-999, RuntimeException("verify error,callback entity is null!"))
            ProgressViewUtils.hide(SDKConfig.instance.activity)
            return
        }

        // This is stored before the response is built, so the !! reads below use the non-null
        // response just checked.
        platformHandler.loginVerifyEntity = response
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
        SDKData.instance.userData = response.toUserData()   //解析验证结果至UserData

        // "uid" here is the openId from the user data parsed just above, while the channel entity
        // below takes "uid" from json.
        val extParams = mapOf(
            "token" to json.optString("token"),
            "uid" to SDKData.instance.userData?.openId,
            "country_code" to json.optString("country_code")
        )

        val loginResponse = IAccountModule.ComboLoginResponseEntity(
            IAccountModule.ChannelLoginResponseEntity(
                json.optString("uid"), "",
                false, false
            ),
            platformHandler.loginVerifyEntity!!.openId,
            platformHandler.loginVerifyEntity!!.comboToken,
            SDKInfo.deviceId(),
            SDKInfo.channelId,
            SDKInfo.envInfo.appId,
            platformHandler.loginVerifyEntity!!.accountType,
            if (TextUtils.isEmpty(platformHandler.loginVerifyEntity!!.data)) {
                JSONObject()
            } else {
                JSONObject(platformHandler.loginVerifyEntity!!.data)
            }
        )

        val uaModule = ComboInternal.uaInternal()
        // With no UA module this method reports nothing further; otherwise completion is left to
        // LoginVerifyUaCallback.
        if (uaModule != null) {
            uaModule.showWithToken(GsonUtils.toString(extParams), LoginVerifyUaCallback(loginCallback, loginResponse, accountModule, listenerResult))
        }
    }

    override fun onFailure(errCode: Int, t: kotlin.Throwable) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errCode, t))
                return
            }
        }
        // The message may be null: the toast and dialog use it as is, and only the final callback
        // falls back to "verify error!".
        val info = t.message
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
        //登录态模式，logout无弹窗触发，用该字段区分
        if (accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) accountModule.logout(null)

        // error -108 is shown in a blocking dialog instead of a toast
        if (errCode == -108) {
            val dialog = EnsureTipsDialog(
                SDKConfig.instance.activity,
                info,
                PlatformTools.getString("tips_ok")
            )
            dialog.setEnsureListener(View.OnClickListener {
                LoginVerifyCallback.onEnsureClick(dialog, it)
            })
            dialog.setCancelable(false)
            dialog.show()
        } else {
            ToastUtils.show(info)
        }
        // Both branches reach this point right after showing the dialog or toast, so the progress
        // view is hidden and the failure is reported without waiting for the user to tap the
        // button.
        ProgressViewUtils.hide(SDKConfig.instance.activity)
        loginCallback?.onFailed(errCode, RuntimeException(info ?: "verify error!"))
    }
}

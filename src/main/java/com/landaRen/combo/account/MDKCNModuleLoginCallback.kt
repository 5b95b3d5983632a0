/*
 * Turns the SDK's login outcome into the account module's login callback. A cloud login success is
 * completed from the verify entity already stored in ComboLoginManager, and is either reported
 * directly or handed to the UA component with the channel token. Any other success is sent on
 * through MDKCNModule.startComboLogin, whose callback reports the final result. Failures and
 * cancels are forwarded, and the static runtimeDirector can replace any override when it redirects
 * that method's index.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.ProgressViewUtils
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class MDKCNModuleLoginCallback(
    private val callback: IAccountModule.ILoginCallback,
) : LoginCallback {
    override fun onSuccess(
        uuid: String?,
        channelToken: String?,
        isGuest: Boolean,
        isNew: Boolean,
        isCloudLogin: Boolean,
    ) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(
                    0, this, arrayOf(
                        uuid,
                        channelToken,
                        isGuest,
                        isNew,
                        isCloudLogin
                    )
                )
                return
            }
        }
        // Cloud game login: build the result from the stored verify entity instead of starting a combo login
        if (isCloudLogin) {
            val channelEntity = IAccountModule.ChannelLoginResponseEntity(
                channelToken,
                uuid ?: "",
                isGuest,
                isNew
            )
            // Requires ComboLoginManager.loginVerifyEntity to be set before a cloud login
            // succeeds; when it is null the method returns here and neither branch below runs.
            val loginVerifyEntity = ComboLoginManager.loginVerifyEntity
                ?: return
            // The combo fields come from the stored verify entity, and the device, channel and app
            // ids come from SDKInfo. The data field is parsed with org.json, so text that is not a
            // JSON object makes the JSONObject constructor throw JSONException.
            val loginEntity = IAccountModule.ComboLoginResponseEntity(
                channelEntity,
                loginVerifyEntity.openId,
                loginVerifyEntity.comboToken,
                SDKInfo.deviceId(),
                SDKInfo.channelId,
                SDKInfo.envInfo.appId,
                loginVerifyEntity.accountType,
                JSONObject(loginVerifyEntity.data)
            )
            // Without a UA component, the login is finished here and the progress view on
            // SDKConfig's activity is hidden. Otherwise the success is logged first, and the UA
            // component passes the result on later through LoginUACallback.
            if (ComboInternal.uaInternal() == null) {
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                callback.onSuccess("login success after cloud game login", loginEntity)
                ProgressViewUtils.hide(SDKConfig.instance.activity)
            } else {
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                //complete login by cloud game tunnel
                val map = mutableMapOf(
                    "token" to channelToken,
                    "uid" to uuid
                )
                // GsonUtils serializes the map; for example, token t1 and uid 42 give
                // {"token":"t1","uid":"42"}.
                ComboInternal.uaInternal()?.showWithToken(
                    GsonUtils.toString(map),
                    LoginUACallback(callback, loginEntity)
                )
            }
            return
        }
        // With passport enabled, refresh the cookie token once login is done
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.refreshCookieToken(null)
        }
        //perform login by account tunnel
        val jsonObject = JSONObject()
        // org.json's put removes the key when the value is null, so a null uuid or channelToken
        // leaves uid or token out of the request.
        jsonObject.put("uid", uuid)
        jsonObject.put("token", channelToken)
        jsonObject.put("guest", isGuest)
        jsonObject.put("is_new_register", isNew)
        // comboLoginCallback receives the same token and flags, an empty string in place of a null
        // uuid, and the caller's callback.
        MDKCNModule.startComboLogin(
            jsonObject,
            MDKCNModule.comboLoginCallback(
                channelToken,
                uuid ?: "",
                isGuest,
                isNew,
                callback
            )
        )
    }

    override fun onFailed(
        code: Int,
        msg: String?,
    ) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(code, msg))
                return
            }
        }
        // A null message is replaced by a default text, and the SDK's code is passed on unchanged.
        callback.onFailed(code, RuntimeException(msg ?: "miHoYo sdk login failed"))
    }

    override fun onCancel() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(2)) {
                _runtimeDirector.invocationDispatch(2, this, emptyArray<Any>())
                return
            }
        }
        callback.onCancel()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

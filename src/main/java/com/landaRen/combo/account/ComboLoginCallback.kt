/*
 * Finishes a channel login once the combo login verification returns. On success it initialises
 * fatigue reminders, shows the login tip and stores the channel token. It then builds a
 * ComboLoginResponseEntity from the constructor's channel fields, the verify result and SDKInfo,
 * and hands it to callback. Failure and cancel are forwarded to callback as they come. Each
 * outcome is logged to FrameworkTracker only after callback has been told. Every method first
 * checks m__m with its own index (success 0, cancel 1, failure 2) and returns at once when m__m
 * redirects that index.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

/**
 * 渠道账号登录成功后调用combo sdk登录的回调
 */
class ComboLoginCallback(
    private val channelToken: String?,
    private val uuid: String,
    private val isGuest: Boolean,
    private val isNew: Boolean,
    private val callback: IAccountModule.ILoginCallback
) : ComboLoginManager.IComboLoginCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(verifyEntity))
                return
            }
        }
        FatigueRemindManager.init(verifyEntity.fatigueRemindEntity)
        MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
        MDKCNModule.addOpenTokenToUserData(channelToken)
        val channelLoginResponseEntity =
            IAccountModule.ChannelLoginResponseEntity(
                channelToken, uuid, isGuest, isNew
            )

        // Starts as an empty object, so that unparsable verifyEntity.data still yields an empty
        // JSON object instead of failing the login.
        var externalData = JSONObject()
        try {
            val data = verifyEntity.data
            // If parsing throws, the catch below leaves externalData as the empty object from
            // above, and the cloud info is then not added either.
            externalData = JSONObject(data)
            // Only cloud runs add the device info, serialised to a JSON string under its own key.
            if (MDKCNModule.isRunningCloud()) {
                externalData.put(
                    "thirdparty_cloud_info",
                    JsonHelper.toJSONString(SDKInfo.zennoRioDeviceInfo)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val comboLoginResponseEntity =
            IAccountModule.ComboLoginResponseEntity(
                channelLoginResponseEntity,
                verifyEntity.openId,
                verifyEntity.comboToken,
                SDKInfo.deviceId(),
                SDKInfo.channelId,
                SDKInfo.envInfo.appId,
                verifyEntity.accountType,
                externalData
            )
        callback.onSuccess("miHoYo sdk login success.", comboLoginResponseEntity)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
    }

    override fun onFailed(code: Int, message: String) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(code, message))
                return
            }
        }
        // The plain message is wrapped in a RuntimeException because the caller's failure hook
        // takes an exception.
        callback.onFailed(code, RuntimeException(message))
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
    }

    override fun onCanceled() {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf())
                return
            }
        }
        callback.onCancel()
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
    }
}

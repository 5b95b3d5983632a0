/*
 * Runs combo login verification as a callable action. Invoking it starts the loading indicator,
 * logs a trace event and asks ComboLoginManager to verify the login with the extension params. On
 * success it reports the login to the ad and attribution modules, tags H5 logs, stores the verify
 * entity on the manager, and then either reports success directly or first goes through the UA
 * module's token flow. On failure it passes a fixed error text to the callback, may log out, and
 * shows the server's message to the user.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

/**
 * Implementing () -> Unit lets this action be passed wherever a plain function is expected;
 * extensionParams supplies the token, country_code and guest values read below.
 */
class ComboLoginVerifyAction(
    private val extensionParams: JSONObject,
    private val result: ComboLoginManager.IComboLoginCallback
) : () -> Unit {

    override fun invoke() {
        ComboLoginManager.let { manager ->
            manager.comboLoginLoadingStart()
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
            manager.loginVerify(
                extensionParams,
                object : ComboLoginManager.IComboLoginVerifyCallback {
                    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                        // Ad report and attribution onLogin run only for oversea configs, while
                        // reportLogin below runs in every success case, with an empty map.
                        if (ConfigCenter.currentConfig().isOversea()) {
                            ComboInternal.adReportInternal()?.onLogin(verifyEntity.data)

                            ComboInternal.attributionInternal()?.onLogin()
                        }

                        ComboInternal.attributionInternal()?.reportLogin(mapOf())

                        H5LogProxy.setExtraData(
                            mapOf(
                                "game_biz" to SDKInfo.gameBiz(),
                                "aid" to (SDKData.instance.userData?.openId ?: ""),
                                "uid" to SDKData.instance.gameData.roleId
                            )
                        )

                        // The entity is stored on the manager before any result callback below is
                        // called.
                        manager.loginVerifyEntity = verifyEntity

                        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)

                        // With no UA module, success is reported at once; with one, the result
                        // waits on the user's choice in the UA flow.
                        if (null == ComboInternal.uaInternal()) {
                            result.onSuccess(verifyEntity)
                            manager.comboLoginLoadingStop()
                        } else {
                            val userData = SDKData.instance.userData
                            // A missing token or country_code becomes an empty string through
                            // optString, guest defaults to false, and uid is null when no user
                            // data is set.
                            val map = mapOf(
                                "token" to extensionParams.optString("token"),
                                "uid" to userData?.openId,
                                "country_code" to extensionParams.optString("country_code"),
                                "guest" to extensionParams.optBoolean("guest", false)
                            )
                            ComboInternal.uaInternal()
                                ?.showWithToken(
                                    JSONHelper.toJSONString(map),
                                    object : IUAModule.IUACallback {
                                        // Accept and refuse hide the progress view through
                                        // ProgressViewUtils directly, unlike onSkip and onShown,
                                        // which call comboLoginLoadingStop.
                                        override fun onAccept() {
                                            result.onSuccess(verifyEntity)
                                            ProgressViewUtils.hide(SDKConfig.instance.activity)
                                        }

                                        // A refusal cancels the login and logs the account module
                                        // out, even though the server verification succeeded.
                                        override fun onRefuse() {
                                            result.onCanceled()
                                            ProgressViewUtils.hide(SDKConfig.instance.activity)

                                            ComboLoginManager.accountModule.logout(null)
                                        }

                                        override fun onSkip(reason: String) {
                                            result.onSuccess(verifyEntity)
                                            manager.comboLoginLoadingStop()
                                        }

                                        // Showing the UA view only stops the loading indicator;
                                        // the login result is left to onAccept, onRefuse or
                                        // onSkip.
                                        override fun onShown() {
                                            manager.comboLoginLoadingStop()
                                        }
                                    })
                        }
                    }

                    override fun onFailed(code: Int, message: String) {
                        // The caller always gets "verify error!" here, while the server's own
                        // message is shown only to the user below.
                        result.onFailed(code, "verify error!")
                        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)

                        // No automatic logout happens when the channel's logout type is the
                        // open-dialog kind.
                        if (manager.accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
                            manager.accountModule.logout(null)
                        }

                        // -108 shows an alert, other errors a toast
                        if (code == -108)
                            CommonUIManager.showDefaultAlert(message,
                                PlatformTools.getString("tips_ok"))
                        else
                            ReplaceableUIManager.showToast(message)

                        manager.comboLoginLoadingStop()
                    }
                })
        }
    }

}

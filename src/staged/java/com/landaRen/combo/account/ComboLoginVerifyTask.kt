/*
 * Runs the combo login verification and turns its outcome into calls on IComboLoginCallback. It
 * starts the combo login loading, then calls ComboLoginManager.loginVerify. On failure it notifies
 * the caller, logs out unless the logout type opens a dialog, shows an alert or a toast, and stops
 * the loading. On success it reports the login, sets the H5 log extra data and stores the entity.
 * It then finishes at once, or, when a UA module exists, waits for the user's answer in the UA
 * screen before reporting.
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
 * Runs the combo login verification and, when a UA module is present, shows its agreement before reporting success.
 */
class ComboLoginVerifyTask(private val extensionParams: JSONObject, private val result: ComboLoginManager.IComboLoginCallback) : Function0<Unit> {
     override fun invoke() {
        ComboLoginManager.comboLoginLoadingStart()
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
        ComboLoginManager.loginVerify(extensionParams, object : ComboLoginManager.IComboLoginVerifyCallback {
            // The caller gets the fixed text "verify error!", while the server's errorDesc is
            // shown only to the user.
            override fun onFailed(failCode: Int, errorDesc: String) {
                result.onFailed(failCode, "verify error!")
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
                if (ComboLoginManager.accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
                    ComboLoginManager.accountModule.logout(null)
                }

                // Code -108 gets a modal alert with an OK button, and every other code gets a
                // toast.
                if (failCode == -108) {
                    CommonUIManager.showDefaultAlert(errorDesc, PlatformTools.getString("tips_ok"))
                } else {
                    ReplaceableUIManager.showToast(errorDesc)
                }
                ComboLoginManager.comboLoginLoadingStop()
            }


            override fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity) {
                // Ad reporting and attribution onLogin run only for oversea configs, but
                // reportLogin runs for all configs.
                if (ConfigCenter.currentConfig().isOversea()) {
                    ComboInternal.adReportInternal()?.onLogin(entity.data)
                    ComboInternal.attributionInternal()?.onLogin()
                }
                ComboInternal.attributionInternal()?.reportLogin(mapOf())
                // 设置上传日志的extra data，包含 game_biz、aid、uid
                H5LogProxy.setExtraData(
                    mapOf(
                        "game_biz" to SDKInfo.gameBiz(),
                        "aid" to (SDKData.instance.userData?.openId ?: ""),
                        "uid" to SDKData.instance.gameData.roleId
                    )
                )
                // The entity is stored before any result callback fires, and it stays stored even
                // if the user later refuses the UA.
                ComboLoginManager.loginVerifyEntity = entity
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                val uaInstance = ComboInternal.uaInternal()
                if (uaInstance != null) {
                    // optString sends an empty string for a missing token or country_code, guest
                    // defaults to false, and uid is null when there is no user data.
                    val uaParams = mapOf("token" to extensionParams.optString("token"), "uid" to SDKData.instance.userData?.openId, "country_code" to extensionParams.optString("country_code"), "guest" to extensionParams.optBoolean("guest", false))
                    uaInstance.showWithToken(JSONHelper.toJSONString(uaParams), object : IUAModule.IUACallback {
                        override fun onAccept() {
                            result.onSuccess(entity)
                            ProgressViewUtils.hide(SDKConfig.instance.activity)
                        }

                        // A refusal reports a cancel rather than a failure and logs the account
                        // out, even though verification succeeded.
                        override fun onRefuse() {
                            result.onCanceled()
                            ProgressViewUtils.hide(SDKConfig.instance.activity)
                            ComboLoginManager.accountModule.logout(null)
                        }

                        // The loading stops once the UA screen appears, but the result still waits
                        // for onAccept, onRefuse or onSkip.
                        override fun onShown() {
                            ComboLoginManager.comboLoginLoadingStop()
                        }

                        // A skip counts as acceptance, and the reason is ignored.
                        override fun onSkip(reason: String) {
                            result.onSuccess(entity)
                            ComboLoginManager.comboLoginLoadingStop()
                        }

                    })
                } else {
                    // Without a UA module, success is reported at once.
                    result.onSuccess(entity)
                    ComboLoginManager.comboLoginLoadingStop()
                }
            }

        })
    }
}

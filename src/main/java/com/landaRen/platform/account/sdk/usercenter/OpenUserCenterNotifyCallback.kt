/*
 * Turns notifications posted back by the user center web page into IUserCenterCallback results.
 * Only notifications of type "uc" are acted on. Each one unregisters the JS bridge, and a zero
 * code also closes the page and dispatches on the scene. Scenes that end the session log out
 * before the caller is told, through the custom logout handler when one is set and otherwise
 * through LoginManager. The password change scene reads the account stored by
 * UserCenterWebHelper.openWeb, so that field must be set before the page reports back.
 */
package com.landaren.platform.account.sdk.usercenter

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import org.json.JSONObject

class OpenUserCenterNotifyCallback(private val callback: IUserCenterCallback?) :
    IWebNotifyCallback {
    override fun onNotify(data: WebNotifyData) {
        // Any other notification type is ignored, so the caller gets no result for it.
        if (data.type == "uc") {
            // Runs for every "uc" notification, success or failure, before the code is checked.
            PorteWebViewHelper.unRegisterJSBridge()
            // Zero means the page finished with a scene; any other code is passed on as a FAILED
            // result carrying the page's own code and message.
            if (data.code == 0) {
                PorteWebViewHelper.webCallClose()
                when (data.scene) {
                    "token_invalid" -> {
                        // A custom logout handler, when present, replaces LoginManager.logout
                        // entirely; the same precedence is repeated in the switch and close
                        // scenes.
                        val handler = PorteCustomUIHelper.getLogoutHandler()
                        if(handler != null) {
                            handler.invoke(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount())
                        } else {
                            LoginManager.logout(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null)
                        }
                        // Logout has already happened here; if responseData is not valid JSON, the
                        // caller gets no result and only an error report is sent.
                        try {
                            var responseData = (data.responseData?.let { JSONObject(it) })

                            callback?.onResult(UserCenterCallbackType.ACCOUNT_INVALID, -20002, responseData?.optString("message") ?: "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            PorteH5logUtils.report("userCenter", "openUserCenter",
                                mapOf(
                                    "error" to e.message,
                                )
                            )
                        }
                    }

                    "change_password" -> {
                    
                        try {

                            var responseData = (data.responseData?.let { JSONObject(it) })
                            // The new token is applied only when it is non-empty and the current
                            // account has a non-empty aid.
                            var newToken = responseData?.optJSONObject("data")?.optString("new_game_token")
                            val currentAccount = PorteAccountManager.getCurrentAccount()
                            var id = currentAccount?.aid ?: ""
                            if (!newToken.isNullOrEmpty() && id != "") {
                                PorteAccountManager.updateToken(id, newToken)
                            }

                            // Web tokens are cleared even when no new token arrived, keyed by the
                            // mid captured in openWeb, or by an empty string if none was stored.
                            PorteTokenManager.clearWebTokens(UserCenterWebHelper.account?.mid ?: "")

                            callback?.onResult(UserCenterCallbackType.CHANGE_PWD, null, "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            PorteH5logUtils.report("userCenter", "openUserCenter",
                                mapOf(
                                    "error" to e.message,
                                )
                            )
                        }
                    }
                    "switch_account" -> {
                        val handler = PorteCustomUIHelper.getLogoutHandler()
                        if(handler != null) {
                            // Switching logs out with no account passed, unlike the token and
                            // close scenes.
                            handler.invoke(LogoutType.GAME_LOGOUT, null)
                        } else {
                            LoginManager.logout(LogoutType.GAME_LOGOUT, null, null)
                        }
                        callback?.onResult(UserCenterCallbackType.SWITCH_ACCOUNT, null, "")
                    }
                    "close_account" -> {
                        val handler = PorteCustomUIHelper.getLogoutHandler()
                        if(handler != null) {
                            handler.invoke(LogoutType.DELETE, PorteAccountManager.getLoggedAccount())
                        } else {
                            LoginManager.logout(LogoutType.DELETE, PorteAccountManager.getLoggedAccount(), null)
                        }
                        callback?.onResult(UserCenterCallbackType.UNREGISTER, null, "")
                    }
                    else -> {
                        // An unrecognised scene with a zero code is reported as FAILED with a null
                        // code.
                        callback?.onResult(UserCenterCallbackType.FAILED, null, data.message ?: "")
                    }
                }
            } else {
                callback?.onResult(UserCenterCallbackType.FAILED, data.code, data.message ?: "")
            }
        }
    }

}

/*
 * Opens the account user center in a web page supplied by the custom web handler. openWeb stores
 * the logged account and checks it. It then either opens at once or first fetches a cookie token,
 * with OpenWebRefreshCallback calling openUserCenter afterwards. openUserCenter registers the
 * result bridge, syncs account cookies for the URL and hands the URL to the handler. The stored
 * account is shared with OpenUserCenterNotifyCallback.
 */
package com.landaren.platform.account.sdk.usercenter

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.bean.Account
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.UserCenterStage
import com.landaren.platform.account.sdk.login.LoginManager
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge

object UserCenterWebHelper {
    /**
     * Written by openWeb on each call and read later by getCookieList and by the password change
     * scene.
     */
    internal var account: Account? = null

    /**
     * Sends the account id and cookie token under both the v2 and the unsuffixed cookie names;
     * missing values become empty strings.
     */
    private fun getCookieList(): List<String> {
        return arrayListOf(
            "account_id_v2=${account?.aid ?: ""}",
            "account_mid_v2=${account?.mid ?: ""}",
            "cookie_token_v2=${PorteTokenManager.obtainCookieToken() ?: ""}",
            "account_id=${account?.aid ?: ""}",
            "cookie_token=${PorteTokenManager.obtainCookieToken() ?: ""}",
        )
    }

    /**
     * The succ_back_type and fail_back_type values decode to "resultCallback:uc", matching the
     * bridge name registered in openUserCenter and the "uc" type the notify callback checks.
     */
    private fun getUrl(comboAppId: String?, isHideAddress: Boolean): String {
        // Example: with no comboAppId and isHideAddress true, the URL ends in
        // "uc_type=2&hide_address=1#/user-center"; with comboAppId "x" it carries "combo_appid=x",
        // ends in "uc_type=1#/game-user-center" and ignores isHideAddress.
        return if(comboAppId.isNullOrEmpty()) {
            with(PorteInfo) {
                if(isHideAddress) {
                    "${webPlatBaseUrl}?client_type=${clientType}&game_biz=${gameBiz}&app_id=${appId}" +
                                "&app_version=${appVersion}&succ_back_type=resultCallback%3Auc&fail_back_type=resultCallback%3Auc&layout=2&uc_type=2" +
                                "&hide_address=1#/user-center"
                } else {
                    "${webPlatBaseUrl}?client_type=${clientType}&game_biz=${gameBiz}&app_id=${appId}" +
                            "&app_version=${appVersion}&succ_back_type=resultCallback%3Auc&fail_back_type=resultCallback%3Auc&layout=2&uc_type=2" +
                            "#/user-center"
                }
            }

        } else {
            with(PorteInfo) {
                "${webPlatBaseUrl}?client_type=${clientType}&game_biz=${gameBiz}&app_id=${appId}" +
                        "&app_version=${appVersion}&combo_appid=${comboAppId}" +
                        "&succ_back_type=resultCallback%3Auc&fail_back_type=resultCallback%3Auc&layout=2&uc_type=1#/game-user-center"
            }
        }
    }

    internal fun openUserCenter(
        activity: Activity,
        callback: IUserCenterCallback?,
        comboAppId: String? = null,
        isHideAddress: Boolean
    ) {
        // Without a web handler this returns silently, with no report and no callback.
        val handler = PorteCustomUIHelper.getWebHandler() ?: return

        val notifyCallback = OpenUserCenterNotifyCallback(callback)
        // Registered before the page loads so its results reach OpenUserCenterNotifyCallback.
        JsFactory.register("resultCallback", WebNotifyBridge(notifyCallback))

        val url = getUrl(comboAppId, isHideAddress)
        val cookieList = getCookieList()
        // Cookies are synced before the handler opens the URL so the page sees the account on
        // first load.
        PorteWebViewHelper.syncCookies(
            url, cookieList
        )
        // Success is recorded when the page is opened, not when the user finishes in it.
        PorteReportUtils.reportAccountCenter(
            UserCenterStage.OPEN_USER_CENTER.stage,
            PorteReportUtils.RESULT_SUCCEED
        )
        handler?.invoke(
            activity,
            url,
            false,
            OpenUserCenterResultHandler(callback)
        )
    }

    fun openWeb(
        activity: Activity,
        callback: IUserCenterCallback?,
        comboAppId: String? = null,
        isHideAddress: Boolean
    ) {
        // Stored even when invalid, so a failed check leaves the field holding this value.
        account = PorteAccountManager.getLoggedAccount()

        // Both mid and aid are required. The failure path reports RESULT_FAILED, the open path RESULT_SUCCEED.
        if(account == null || account?.mid.isNullOrEmpty() || account?.aid.isNullOrEmpty()) {
            PorteReportUtils.reportAccountCenter(
                UserCenterStage.OPEN_USER_CENTER.stage,
                PorteReportUtils.RESULT_FAILED
            )
            callback?.onResult(UserCenterCallbackType.ACCOUNT_INVALID, ErrorCode.NO_ACCOUNT_ERROR,"")

            return
        }
        // Without a cookie token, one is fetched first and OpenWebRefreshCallback opens the page
        // on success or reports FAILED on error.
        if(PorteTokenManager.obtainCookieToken().isNullOrEmpty()) {
            LoginManager.getCookieTokenBySToken(
                OpenWebRefreshCallback(
                    activity,
                    callback,
                    comboAppId,
                    isHideAddress
                ), true
            )
        } else {
            openUserCenter(activity, callback, comboAppId, isHideAddress)
        }
    }
}

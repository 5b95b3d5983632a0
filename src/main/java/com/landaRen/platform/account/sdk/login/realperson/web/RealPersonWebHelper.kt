package com.landaren.platform.account.sdk.login.realperson.web

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.login.realperson.IPorteRealPersonCallback
import com.landaren.platform.account.sdk.login.realperson.RealPersonTracking
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData

/**
 * Builds the address of the web verification page from PorteInfo and opens it through the custom
 * UI web handler, after registering a JS bridge that turns the page's result notice into tracking,
 * an account refresh and a call on the caller's callback. The two openWeb overloads differ only in
 * how the query string is built; openUrl holds the shared steps.
 */
internal object RealPersonWebHelper {
    /**
     * For verifyType "v1" the address ends with "&verify_type=v1&layout=2#/verify/realperson";
     * values are inserted as given.
     */
    private fun formatUrl(verifyType: String) = "${PorteInfo.webPlatBaseUrl}?" +
            "client_type=${PorteInfo.clientType}&" +
            "game_biz=${PorteInfo.gameBiz}&" +
            "app_id=${PorteInfo.appId}&" +
            "app_version=${PorteInfo.appVersion}&" +
            "verify_type=$verifyType&layout=2#/verify/realperson"
    
    /**
     * 对应客户端拉起实人行为
     * 按actionType、sceneType拼接地址
     */
    private fun formatUrlNew(actionType: String, sceneType: String?): String {
        val actionStr = "action_type=$actionType"
        // params starts with '&' because the app_version part has none: actionType "a" with no
        // scene gives "...app_version=X&action_type=a&layout=2...", and scene "s" adds
        // "&scene_type=s" before layout.
        val params = if (sceneType.isNullOrEmpty()) {
            //只增加action_type参数
            "&$actionStr"
        } else {
            //增加scene_type参数
            "&$actionStr&scene_type=$sceneType"
        }
        return "${PorteInfo.webPlatBaseUrl}?" +
                "client_type=${PorteInfo.clientType}&" +
                "game_biz=${PorteInfo.gameBiz}&" +
                "app_id=${PorteInfo.appId}&" +
                "app_version=${PorteInfo.appVersion}" +
                "$params&layout=2#/verify/realperson"
    }

    private fun openUrl(url: String, activity: Activity, callback: IPorteRealPersonCallback?){
        RealPersonTracking.realPersonStart()
        // Without a web handler the method returns here, after the start was tracked, and no
        // bridge is registered.
        val handler = PorteCustomUIHelper.getWebHandler() ?: return
        // The bridge is registered before the page opens so the page's result notice can reach it.
        JsFactory.register("resultCallback", WebNotifyBridge(object : IWebNotifyCallback{
            override fun onNotify(data: WebNotifyData) {
                // Notices of any other type are ignored; for realPerson, codes other than 0 and 1
                // reach no callback, yet the page is still closed.
                if (data.type == "realPerson") {
                    // 实人完成
                    when (data.code) {
                        0 -> {
                            RealPersonTracking.realPersonSucceed()
                            PorteAccountManager.getCurrentAccount()?.let {
                                // On success the current account, if any, is updated and saved
                                // again before the caller is told.
                                it.update(false)
                                PorteAccountManager.saveAccount(it)
                            }
                            PorteWebViewHelper.unRegisterJSBridge()
                            callback?.onSuccess(data.actionType, data.actionTicket)
                        }
                        1 -> {
                            RealPersonTracking.realPersonFailed()
                            PorteWebViewHelper.unRegisterJSBridge()
                            callback?.onSkip()
                        }
                        else -> {}
                    }
                    // 实人操作已经结束，关闭web
                    PorteWebViewHelper.webCallClose()
                }
            }
        }))
        handler.invoke(activity, url, false, RealPersonOpenUrlListener(callback))
    }

    /**
     * 打开WEB
     */
    fun openWeb(activity: Activity, verifyType: String, callback: IPorteRealPersonCallback?){
        val url = formatUrl(verifyType)
        openUrl(url, activity, callback)
    }

    /**
     * 按actionType、sceneType打开WEB
     */
    fun openWeb(activity: Activity, actionType: String, sceneType: String?, callback: IPorteRealPersonCallback?) {
        val url = formatUrlNew(actionType, sceneType)
        openUrl(url, activity, callback)
    }
}

/*
 * Opens the bind-phone web page for an action ticket and sends its outcome to one stored callback.
 * openWeb stores the callback, registers TapBindJSBridge and loads the page. The bridge or the
 * close button then calls a completion method, which unregisters the bridge and clears the
 * callback.
 */
package com.landaren.platform.account.sdk.login.tap.web

import android.app.Activity
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.login.tap.PorteTapLoginErrorCode
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.JsFactory

/**
 * 网页绑定 helper
 */
internal object TapBindWebHelper {

    fun openWeb(activity: Activity, ticket: String, callback: ITapBindWebCallback) {
        (PorteCustomUIHelper.getWebHandler() ?: return).let {
            tapBindCallback = callback
            JsFactory.register(JSBRIDGE_TAP_BIND_PHONE, TapBindJSBridge())
            it.invoke(activity, getUrl(ticket), true, object : DefaultWebEventListener() {
                // 用户关闭绑定页面
                override fun onCloseButtonClick() { super.onCloseButtonClick()
                    TapLoginReport.reportTapLoginCloseBindWeb()
                    callbackFailed(PorteTapLoginErrorCode.TAP_BIND_WEB_CANCEL)
                }
            })
            // 打开网页
            TapLoginReport.reportTapLoginOpenBindWeb()
        }
    }

    /**
     * A single slot, so a new openWeb replaces any pending callback, and the replaced one is never
     * called.
     */
    private var tapBindCallback: ITapBindWebCallback? = null

    fun callbackSuccess() {
        PorteWebViewHelper.unRegisterJSBridge()
        tapBindCallback?.onSuccess()
        // Cleared after use, so a second completion call does not reach the same callback.
        tapBindCallback = null
    }

    fun callbackFailed(retCode: Int) {
        PorteWebViewHelper.unRegisterJSBridge()
        tapBindCallback?.onFailed(retCode)
        tapBindCallback = null
    }

    private fun getUrl(ticket: String): String {
        // The #/bind/third fragment comes last, after all query parameters.
        return "${PorteInfo.webPlatBaseUrl}" +
                "?action_ticket=$ticket" +
                "&client_type=${PorteInfo.clientType}" +
                "&game_biz=${PorteInfo.gameBiz}" +
                "&app_id=${PorteInfo.appId}" +
                "&app_version=${PorteInfo.appVersion}" +
                "#/bind/third"
    }

    /**
     * 通知关闭的Bridge
     */
    internal const val JSBRIDGE_TAP_BIND_PHONE = "bindThirdCallback"
}

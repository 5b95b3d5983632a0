/*
 * Registers the face-verification SDK and then returns its meta info to the web page through the
 * named JS callback with code 0.
 */
package com.landaren.platform.account.sdk.login.realperson.web

import android.content.Context
import android.webkit.WebView
import com.alipay.face.api.ZIMFacade
import com.landaren.platform.account.sdk.webview.js.BaseCallbackBridge
import org.json.JSONObject

/**
 * 获取metaInfo
 */
internal class GetRealPersonMetaInfoBridge(private val context: Context) : BaseCallbackBridge() {
    override fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?) {
        // Both installs run on every call, before getMetaInfos reads from the SDK.
        ZIMFacade.install(context)
        ZIMFacade.installIPv6(context)
        callback(webView, callbackName, 0, "", hashMapOf(
            "metaInfo" to ZIMFacade.getMetaInfos(context)
        ))
    }
}

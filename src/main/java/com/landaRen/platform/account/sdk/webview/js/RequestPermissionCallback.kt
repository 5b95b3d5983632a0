/*
 * Each outcome makes one bridge.callback call with the stored web view and callback name, an empty
 * message and null data. The page tells the results apart by the code alone.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import com.landaren.platform.utilities.permissions.IRequestPermissionResultCallback

/**
 * Answers the page's permission request: 0 when granted, -1 when refused.
 */
class RequestPermissionCallback(
    private val bridge: BaseCallbackBridge,
    private val webView: WebView?,
    private val callbackName: String?
) : IRequestPermissionResultCallback {
    override fun onSuccess() {
        bridge.callback(webView, callbackName, 0, "", null)
    }

    override fun onFailure() {
        bridge.callback(webView, callbackName, -1, "", null)
    }
}

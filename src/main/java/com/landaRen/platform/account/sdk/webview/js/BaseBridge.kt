/*
 * Contract for page-callable actions: invoke gets the web view, the JSON arguments and a callback
 * name; clone is made public and gives shallow copies.
 */
package com.landaren.platform.account.sdk.webview.js

import android.webkit.WebView
import org.json.JSONException
import org.json.JSONObject

interface BaseBridge : Cloneable {
    @Throws(JSONException::class)
    fun invoke(webView: WebView?, data: JSONObject?, callbackName: String?)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): BaseBridge {
        return super.clone() as BaseBridge
    }
}

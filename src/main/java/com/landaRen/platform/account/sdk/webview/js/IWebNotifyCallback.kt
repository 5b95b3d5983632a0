package com.landaren.platform.account.sdk.webview.js

interface IWebNotifyCallback {
    /**
     * Callback for web page notify.
     */
    fun onNotify(data: WebNotifyData)
}

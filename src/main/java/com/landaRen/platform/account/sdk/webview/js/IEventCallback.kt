package com.landaren.platform.account.sdk.webview.js

interface IEventCallback {
    /**
     * Callback for web page events.
     */
    fun onEvent(data: WebEventData)
}

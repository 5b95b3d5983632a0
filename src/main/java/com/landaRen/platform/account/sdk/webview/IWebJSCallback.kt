package com.landaren.platform.account.sdk.webview

/**
 * The host implements this to react when the page asks to close.
 */
interface IWebJSCallback {

    /**
     * webView callback interface
     *
     * @param isClose when it is true, webView will close
     */
    fun onClose(isClose: Boolean)
}

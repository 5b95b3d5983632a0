/*
 * Maps each kind of webview to the lowercase string that h5Report sends as webview_type, and
 * webviewType returns that string.
 */
package com.torvinor.support.basewebview.h5log

enum class WebviewType(private val type: String) {
    WEBVIEW_TYPE_ACTIVITY("webview_type_activity"),
    WEBVIEW_TYPE_NOTICE("webview_type_notice"),
    WEBVIEW_TYPE_UA("webview_type_ua"),
    WEBVIEW_TYPE_MDK_OR_CHANNEL("webview_type_mdk_or_channel"),
    WEBVIEW_TYPE_ACTIVITY_PARAM("webview_type_activity_param")
    ;
    val webviewType : String
        get() {
            return type
        }
}

/*
 * Holds one page event's type, numeric code and raw response text, as passed to
 * IEventCallback.onEvent.
 */
package com.landaren.platform.account.sdk.webview.js

data class WebEventData(
    val type: String?,
    val code: Int,
    val responseData: String?
)

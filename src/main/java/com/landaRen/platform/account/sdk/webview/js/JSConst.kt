/*
 * Holds the names a page sends in its message's type field; JsFactory finds handlers by these
 * strings, so each one must match the page's value exactly.
 */
package com.landaren.platform.account.sdk.webview.js

object JSConst {
    const val JSBRIDGE_SHOW_TOAST_BRIDGE_NAME = "showToast"
    const val JSBRIDGE_GET_COOKIE_INFO_BRIDGE_NAME = "getCookieInfo"
    /**
     * The only name JsFactory registers globally, so its handler cannot be removed.
     */
    const val JSBRIDGE_GET_HTTP_HEADER_BRIDGE_NAME = "getHTTPRequestHeaders"
    const val JSBRIDGE_CLOSE_BRIDGE_NAME = "close"
    /**
     * PorteJsBridge registers a handler under this name when built with an activity and
     * hasRealPersonClient set, and removes it in cleanUp.
     */
    const val JSBRIDGE_REAL_PERSON_CLIENT_BRIDGE_NAME = "startRealPerson"
    const val JSBRIDGE_REAL_PERSION_BRIDGE_NAME = "startRealPersonValidationByToken"
    const val JSBRIDGE_GET_REAL_PERSON_META_INFO_BRIDGE_NAME = "getRealPersonMetaInfo"
    const val JSBRIDGE_REALNAME_INFO_BRIDGE_NAME = "getRealnameInfo"
    const val JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME = "getActionTicket"
    const val JSBRIDGE_VERIFY_CALLBACK_BRIDGE_NAME = "verifyCallback"
    const val JSBRIDGE_CLOSE_WEB_BRIDGE_NAME = "closeWeb"
    const val JSBRIDGE_DEVICE_FP_BRIDGE_NAME = "getDeviceFp"
    const val JSBRIDGE_TO_WEBVIEW_BRIDGE_NAME = "toWebview"
    const val JSBRIDGE_BACK_CONFIRM_BRIDGE_NAME = "backConfirm"
    const val JSBRIDGE_EVENT_CALLBACK_BRIDGE_NAME = "eventCallback"
    const val JSBRIDGE_RESULT_CALLBACK_BRIDGE_NAME = "resultCallback"
    const val JSBRIDGE_IS_METHOD_SUPPORT_BRIDGE_NAME = "canIUse"
    const val JSBRIDGE_REQUEST_PERMISSION_BRIDGE_NAME = "requestPermission"
}

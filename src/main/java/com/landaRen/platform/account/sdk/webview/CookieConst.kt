/*
 * Holds the cookie lifetime in seconds (31,536,000) and the cookie domain.
 */
package com.landaren.platform.account.sdk.webview

internal object CookieConst {
    // cookie过期删除时间是一年
    internal const val COOKIE_DEFAULT_AGE = 60L * 60 * 24 * 365
    internal const val COOKIE_DOMAIN = "platform.example"
}

package com.landaren.sora.web.core.helper

import android.net.Uri
import android.webkit.CookieManager

/**
 * Which URLs the sora web container may load, and the login pages' clean start.
 */
object UrlHandler {
    fun isAllowedUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        return scheme == "http" || scheme == "https"
    }

    fun isLoginUrl(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return Uri.parse(url).path?.contains("login", ignoreCase = true) == true
    }

    fun clearLoginState() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}

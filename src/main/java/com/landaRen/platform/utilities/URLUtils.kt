/*
 * Adds or replaces query parameters with Android's Uri parser and writes key-value cookies into
 * the WebView CookieManager. The query methods return the input unchanged for blank input or a URL
 * without a scheme, and addURLQuery does the same on any exception. The cookie methods enable
 * cookie acceptance, set one cookie per map entry, then flush.
 */
package com.landaren.platform.utilities

import android.net.Uri
import android.webkit.CookieManager
import java.net.URL

object URLUtils {

    fun addURLQuery(
        url: String,
        key: String,
        value: String,
        replaceIfExist: Boolean = true,
        condition: (() -> Boolean)? = null,
    ) = runCatching {
        var result = url
        // The optional condition gates the whole change; when it returns false, the URL comes back
        // untouched.
        if (condition == null || condition.invoke()) {
            if (!url.isBlank() && !key.isBlank() && !value.isBlank()) {
                val uri = Uri.parse(url)
                if (!uri.scheme.isNullOrEmpty()) {
                    // A new key is appended. An existing key is rewritten only when replaceIfExist
                    // is true; otherwise the URL is kept as is.
                    if (uri.getQueryParameter(key) == null) {
                        result = uri.buildUpon().appendQueryParameter(key, value).build().toString()
                    } else if (replaceIfExist) {
                        result = replaceQueryParamIfExist(url, key, value)
                    }
                }
            }
        }
        result
    }.getOrDefault(url)

    fun replaceQueryParamIfExist(url: String, key: String, newValue: String): String {
        if (url.isBlank()) return url
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty()) return url
        if (uri.getQueryParameters(key).isEmpty()) return url
        // Rebuilding the whole query keeps the other parameters with all their values, while every
        // occurrence of key collapses into one entry. For example, a=1&k=2&k=3 with k set to 9
        // gives a=1&k=9.
        val build = uri.buildUpon().clearQuery()
        uri.queryParameterNames.forEach { name ->
            val values = uri.getQueryParameters(name)
            if (name == key) {
                build.appendQueryParameter(name, newValue)
            } else {
                for (value in values) {
                    build.appendQueryParameter(name, value)
                }
            }
        }
        return build.build().toString()
    }


    fun setCookie(cookieMap: Map<String, String>, url: String) {
        val cookieManager = CookieManager.getInstance().apply {
            setAcceptCookie(true)
        }

        cookieMap.forEach {
            cookieManager.setCookie(
                url,
                "${it.key}=${it.value}; path=/; domain=.cookie-domain.example"
            )
        }

        cookieManager.flush()
    }

    /**
     * 设置二级域名的cookie
     */
    fun setCookieOnSecondDomain(cookieMap: Map<String, String>, url: String) {
        val cookieManager = CookieManager.getInstance().apply {
            setAcceptCookie(true)
        }

        var secondLevelDomain: String
        try {
            val uri = URL(url)
            val domain = uri.host
            secondLevelDomain = domain
            val domainParts = domain.split(".")
            if (domainParts.size >= 2) {
                secondLevelDomain = domainParts.takeLast(2).joinToString(".")
            }
        } catch (e: Exception) {
            secondLevelDomain = url
        }

        cookieMap.forEach {
            cookieManager.setCookie(
                url,
                "${it.key}=${it.value}; path=/; domain=.${secondLevelDomain}"
            )
        }

        cookieManager.flush()
    }

}

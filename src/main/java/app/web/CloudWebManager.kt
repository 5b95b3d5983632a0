/*
 * Opens pages in in-app web views, first setting account cookies for a fixed list of domains and,
 * when its host matches one, for the page itself. The URL gets common query parameters added,
 * either to its query or to a query inside its fragment, and is then loaded under a random id with
 * a custom user agent. URLs reported back by a web view go to the first UniWebViewRouterService
 * found through ServiceRegistry. The ids of shown views are kept so closeAllWebViews can close
 * them together. Each method first lets a director set in m__m take over the call.
 */
package app.web

import android.app.Activity
import android.net.Uri
import android.os.Build
import app.config3.UserSession
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.service.ServiceRegistry
import com.landaren.zennorio.BuildConfig
import app.util.DeviceRomDetector
import app.util.LanguageManager
import app.util2.AppContextHolder
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale
import java.util.UUID

/**
 *  CloudWebManager管理被打开的多个webview实例，并统一追加后缀公参，打印日志，处理webview返回链接等
 */
object CloudWebManager {

    /**
     * All methods check it under one shared id, each with its own index, and return the dispatched
     * result in place of their own.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Holds the names of views shown through openWebView until closeAllWebViews closes and clears
     * them.
     */
    private val openedWebViews = mutableListOf<String>()

    /**
     * Each entry is passed to the cookie manager as is, leading dot included, and also serves as a
     * host suffix in isAccountCookieHost.
     */
    private val accountCookieDomains = listOf(
        ".games-portal.example",
        ".studio.example",
        ".community.example",
        ".studio-alt.example",
        ".forum.example",
        ".mall.example",
        ".gift.example",
    )

    private fun isAccountCookieHost(url: String): Boolean {
        // A URL with no host, such as a relative path, never matches.
        val host = Uri.parse(url).host?.lowercase(Locale.ROOT) ?: return false
        // Example: forum.example matches by the bare domain and a.forum.example by suffix, while
        // xforum.example matches neither.
        return accountCookieDomains.any { host == it.removePrefix(".") || host.endsWith(it) }
    }

    fun openWebView(activity: Activity?, url: String, transLanguageCode: String = "", putCommonQueryToFragment: Boolean = false) {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 0)
        ) {
            runtimeDirector.invocationDispatch(
                "518d8b5d",
                0,
                this, *arrayOf(activity, url, transLanguageCode, putCommonQueryToFragment)
            )
            return
        }
        // The check comes before any cookie is written, so a null activity leaves cookie state
        // unchanged.
        if (activity == null) {
            return
        }

        val cookieManager = android.webkit.CookieManager.getInstance()
        // Each entry becomes a string such as account_id=123; built from the current session.
        val cookies = getAccountCookieParams().map { it.key + "=" + it.value + ";" }
        val setCookieForUrl = isAccountCookieHost(url)
        // Every cookie is set on every listed domain, and on the page URL only when its host is
        // one of them.
        cookies.forEach { cookie ->
            accountCookieDomains.forEach { domain ->
                cookieManager.setCookie(domain, cookie)
            }

            if (setCookieForUrl) {
                cookieManager.setCookie(url, cookie)
            }
        }
        // Flushing writes the cookies to persistent storage before the page is loaded.
        cookieManager.flush()
        // The random id names the view for load, show, close and the router callback.
        val uniWebViewId = UUID.randomUUID().toString()
        // When no web view module is available, nothing is loaded and no id is recorded.
        MHYCombo.webViewModule()?.apply {
            // 对 url 追加后缀公参
            val addCommonParameterUrl =
                appendCommonParameters(
                    url,
                    transLanguageCode = transLanguageCode,
                    putCommonQueryToFragment = putCommonQueryToFragment,
                )
            SoraLog.verbose("ZennoRioComboWebManager openUrl: addCommonParameterUrl = $addCommonParameterUrl")
            load(
                activity,
                url = addCommonParameterUrl,
                name = uniWebViewId,
                userAgent = getUserAgent(),
            ) { uniWebViewUrl ->
                SoraLog.verbose("ZennoRioComboWebManager uniWebViewListener: uniWebViewUrl = $uniWebViewUrl")
                // Only the first router service handles the URL, and its Boolean result is not
                // used here.
                ServiceRegistry.getService(UniWebViewRouterService::class.java)
                    ?.handleUniWebViewUrl(activity, uniWebViewUrl, uniWebViewId)
            }
            show(uniWebViewId)
            openedWebViews.add(uniWebViewId)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getAccountCookieParams(): Map<String, String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 5)
        ) {
            return runtimeDirector.invocationDispatch(
                "518d8b5d",
                5,
                this, *EmptyArgs.EMPTY
            ) as Map<String, String>
        }
        // Overseas builds use the _v2 cookie names; values come from UserSession either way.
        val cookies = if (BuildConfig.isOversea) {
            hashMapOf(
                "account_id_v2" to UserSession.getUserId(),
                "cookie_token_v2" to UserSession.getCookieToken(),
            )
        } else {
            hashMapOf(
                "account_id" to UserSession.getUserId(),
                "cookie_token" to UserSession.getCookieToken(),
            )
        }

        return cookies
    }

    fun closeAllWebViews() {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 1)
        ) {
            runtimeDirector.invocationDispatch(
                "518d8b5d",
                1,
                this, *EmptyArgs.EMPTY
            )
            return
        }
        // Ids are cleared even when the module is absent and nothing was closed.
        if (openedWebViews.isNotEmpty()) {
            openedWebViews.forEach {
                MHYCombo.webViewModule()?.close(it)
            }
            openedWebViews.clear()
        }
    }

    /***
     *  追加后缀公参：putCommonQueryToFragment 为 true 且 url 带有 # 时追加到 # 后面的数据中，否则追加到 url 的 query 中
     */
    fun appendCommonParameters(
        url: String,
        transLanguageCode: String = "",
        putCommonQueryToFragment: Boolean = false
    ): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 2)
        ) {
            return runtimeDirector.invocationDispatch(
                "518d8b5d",
                2,
                this, *arrayOf(url, transLanguageCode, putCommonQueryToFragment)
            ) as String
        }
        // Any parse or build error returns the URL unchanged.
        return try {
            val urlUri = Uri.parse(url)
            val fragmentContent = urlUri.fragment
            // Example: with the flag set, a fragment of /page?x=1 becomes /page?x=1&lang=... while
            // the main query stays untouched; an empty fragment or a false flag sends the
            // parameters to the main query instead.
            if (putCommonQueryToFragment && fragmentContent?.isNotEmpty() == true) {
                // 处理#后面的数据
                val fragment = Uri.parse(fragmentContent)
                val queryParameterNames = fragment.queryParameterNames
                val builder = fragment.buildUpon()
                // encodedFragment takes the built fragment string as already encoded, so its
                // escaping is not applied a second time.
                return urlUri.buildUpon()
                    .encodedFragment(
                        appendCommonQueryParams(
                            queryParameterNames,
                            builder,
                            transLanguageCode = transLanguageCode,
                        ).toString(),
                    )
                    .toString()
            } else {
                // 不处理#后面的数据
                val queryParameterNames = urlUri.queryParameterNames
                // Uri.Builder keeps any existing fragment, so it stays after the new query.
                val builder = urlUri.buildUpon()
                return appendCommonQueryParams(
                    queryParameterNames,
                    builder,
                    transLanguageCode = transLanguageCode,
                ).toString()
            }
        } catch (e: Exception) {
            url
        }
    }

    /***
     * 追加 queryParams 一些基础参数
     */
    private fun appendCommonQueryParams(
        queryNames: Set<String>,
        builder: Uri.Builder,
        transLanguageCode: String,
    ): Uri.Builder {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 3)
        ) {
            return runtimeDirector.invocationDispatch(
                "518d8b5d",
                3,
                this, *arrayOf(queryNames, builder, transLanguageCode)
            ) as Uri.Builder
        }
        // Parameters already present are never replaced; only missing names are added, in this
        // order.
        if (!queryNames.contains("lang")) {
            // Falls back from transLanguageCode to the saved language and then to a fixed Chinese
            // code; lowercasing turns both fixed codes into zh-cn.
            builder.appendQueryParameter(
                "lang",
                transLanguageCode.ifEmpty { LanguageManager.getSpLanguageCode() }
                    .ifEmpty { if (BuildConfig.isOversea) "zh-cn" else "zh-CN" }
                    .lowercase(Locale.getDefault()),
            )
        }
        if (!queryNames.contains("game_biz")) {
            // game_biz is a fixed value here, the same for overseas and other builds.
            builder.appendQueryParameter("game_biz", "clgm_nap-cn")
        }
        if (!queryNames.contains("game_version")) {
            builder.appendQueryParameter("game_version", AppContextHolder.getAppVersion())
        }
        if (!queryNames.contains("plat_type")) {
            builder.appendQueryParameter("plat_type", "android")
        }
        if (!queryNames.contains("os_system")) {
            builder.appendQueryParameter("os_system", getOsVersionInfo())
        }

        return builder
    }

    fun getOsVersionInfo(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 4)
        ) {
            return runtimeDirector.invocationDispatch(
                "518d8b5d",
                4,
                this, *EmptyArgs.EMPTY
            ) as String
        }
        // Example: SDK 33 on a MIUI device gives Android-33(MIUI_ followed by its version name);
        // Huawei is checked first, and other devices get just Android-33.
        var osInfo = "Android-${Build.VERSION.SDK_INT}"
        osInfo += if (DeviceRomDetector.isHuawei()) {
            "(EMUI_${DeviceRomDetector.getEmuiVersion()})"
        } else if (DeviceRomDetector.isMiui()) {
            "(MIUI_${DeviceRomDetector.getMiuiVersionName()})"
        } else ""
        return osInfo
    }

    fun getUserAgent(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("518d8b5d", 6)
        ) {
            return runtimeDirector.invocationDispatch(
                "518d8b5d",
                6,
                this, *EmptyArgs.EMPTY
            ) as String
        }
        // The value starts with a space and ends with the app version.
        return " ExampleCGnap/${AppContextHolder.getAppVersion()}"
    }
}

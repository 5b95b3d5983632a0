/*
 * Opens a web link from the game with login state attached when possible. openUrlWithLoginStatus
 * asks the passport module for a link carrying a cross token, and uses the original link if
 * passport is off, the request fails or anything throws. handleOpenUrl then shows the link in the
 * in-game webview module for type "0" when that module exists, otherwise in the system browser.
 * Each branch in openUrlWithLoginStatus records an h5log event.
 */
package com.landaren.combo.account

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy

/**
 * 处理游戏内打开网页(AppWebView/AppBrowser)时携带登录态的场景
 *
 * 1.打开网页前，优先尝试通过GameToken创建CrossToken，成功后使用返回的新链接打开
 * 2.没拿到CrossToken时 AppWebView 使用原链接打开
 * 3.没拿到CrossToken时 AppBrowser 使用原链接打开
 * 4.各环节结果通过h5log上报
 *
 */
object CrossTokenWebHandler {

    const val ACTION_TYPE_GAME_WEBVIEW = "0" //AppWebView
    const val ACTION_TYPE_BROWSER = "1" //AppBrowser

    fun openUrlWithLoginStatus(baseUrl: String, actionType: String) {
        try {
            val passportModule = MDKInternal.passportPlatform()
            // When passport is not open, no token request is made and the link opens unchanged.
            if (!MDKInternal.isOpenPassport()) {
                h5logReportCrossLogin("invalid_passport_platform_open_directly")
                handleOpenUrl(baseUrl, actionType)
                return
            }
            // The original link's queries are read first so they can be merged into the link
            // returned on success.
            val urlHaveQuery = baseUrl.getAllQuery()
            // If passportModule is null, this ?. call does nothing, so no page opens and no event
            // is logged.
            passportModule?.createCrossTokenByGameToken(
                baseUrl,
                onSuccess = {
                    h5logReportCrossLogin("create_cross_token_by_game_token success")
                    var newUrl: String = baseUrl
                    it?.let { url->
                        newUrl = url.addNewQuery(urlHaveQuery)
                    }
                    handleOpenUrl(newUrl, actionType)
                },
                onFailed = { code, error->
                    h5logReportCrossLogin("create_cross_token_by_game_token failed: $code $error")
                    handleOpenUrl(baseUrl, actionType)
                }
            )
        } catch (error: Throwable) {
            h5logReportCrossLogin("error_fallback_open_directly: ${error.message}")
            handleOpenUrl(baseUrl, actionType)
        }
    }

    private fun String.getAllQuery(): Map<String, String> {
        if (TextUtils.isEmpty(this)) return mutableMapOf()
        val uri = Uri.parse(this)
        return mutableMapOf<String, String>().apply {
            uri.queryParameterNames.forEach {
                this[it] = uri.getQueryParameter(it)
            }
        }
    }



    /**
     * Only keys the returned link lacks and whose values are non-empty are appended. For example,
     * base ?a=1&b= with new link ?a=2 gives ?a=2: a keeps the new value and the empty b is
     * skipped.
     */
    private fun String.addNewQuery(queryMap: Map<String, String>): String {
        val uri = Uri.parse(this)
        val builder = uri.buildUpon()
        queryMap.forEach {
            if (!uri.queryParameterNames.contains(it.key) && !it.value.isNullOrEmpty()) {
                builder.appendQueryParameter(it.key, it.value)
            }
        }
        return builder.build().toString()
    }

    /**
     * Type "1", any unknown type, or type "0" with no webview module all fall through to the
     * system browser.
     */
    private fun handleOpenUrl(url: String, actionType: String) {
        //GameWebView 打开页面,走Module
        if (actionType == ACTION_TYPE_GAME_WEBVIEW) {
            val webViewModule = ComboInternal.webViewInternal()
            if (webViewModule != null) {
                val activity = ComboApplication.getCurrentActivity()
                webViewModule.load(activity, url, "open_url_with_login_status")
                webViewModule.show("open_url_with_login_status")
                return
            }
        }
        //其余情况直接用系统浏览器打开链接
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A failure to start the activity, such as no app handling the link, is only written to
        // ComboLog and not to h5log.
        try {
            ComboApplication.getCurrentActivity().startActivity(intent)
        } catch (exception: Exception) {
            ComboLog.e("open chrome error", exception)
        }
    }

    private fun h5logReportCrossLogin(msg : String?) {
        H5LogProxy.recordEvent(
            mapOf(
                "module" to "login",
                "function" to "open_url_with_login_status",
                "msg" to msg
            )
        )
    }



}

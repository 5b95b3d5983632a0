/*
 * Handles a URL coming from a web page. When its host is webview, it opens the link query
 * parameter in a web view and returns true; a null or empty URL, or any other host, returns false.
 */
package app.config3

import android.app.Activity
import app.log.SoraLog
import android.net.Uri
import app.web.CloudWebManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 处理H5中调起native页面的链接
 */
object NativePageOpener {

    @JvmField
    var m__m: RuntimeDirector? = null

    fun openNativePage(context: Activity, url: String?): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-49027d79", 0)) {
            runtimeDirector.invocationDispatch("-49027d79", 0, this, context, url) as Boolean
        } else {
            SoraLog.info("openNativePage : url -> $url")
            if (null != url && url.length != 0) {
                val uri = Uri.parse(url)
                val host = uri?.host
                // A webview URL with no link parameter still opens, with an empty string as the
                // link.
                if (host == WEBVIEW_HOST) {
                    val link = uri?.getQueryParameter("link")
                    CloudWebManager.openWebView(context, link ?: "")
                    return true
                }
                false
            } else {
                false
            }
        }
    }

    const val WEBVIEW_HOST = "webview"
}

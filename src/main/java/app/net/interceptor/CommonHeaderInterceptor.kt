/*
 * OkHttp interceptor that copies each request and adds common headers: a combo token when a user
 * id exists, then every pair from getRequestHeaders. It also strips the otherUrl marker header and
 * may append a timestamp query parameter before proceeding.
 */
package app.net.interceptor

import utils.getRequestHeaders
import utils.isPreviewSwitchOn

import android.net.Uri

import app.config3.UserSession

import okhttp3.Interceptor
import okhttp3.Response

class CommonHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()
        // 在这里添加公共的 header
        if (UserSession.hasUserId()) {
            val token = UserSession.buildTokenQuery()
            newRequest.addHeader("x-rpc-combo_token", token)
        }
        getRequestHeaders().forEach {
            // addHeader appends rather than replaces, so a name already on the request ends up
            // carrying several values.
            newRequest.addHeader(it.key, it.value)
        }
        // A first otherUrl value of "true" also removes Referer from the builder, including any
        // Referer just added from the common headers.
        val otherUrls = request.headers("otherUrl")
        if (otherUrls.isNotEmpty()) {
            newRequest.removeHeader("otherUrl")
            if (otherUrls[0] == "true") {
                newRequest.removeHeader("Referer")
            }
        }
        if (isPreviewSwitchOn()) {
            // If parsing or rebuilding the URL throws, the request keeps its original URL and
            // still goes out with the added headers.
            try {
                val urlBuild = Uri.parse(request.url.toString()).buildUpon()
                urlBuild.appendQueryParameter("ts", System.currentTimeMillis().toString())
                newRequest.url(urlBuild.toString())
            } catch (e: Exception) {
            }
        }
        return chain.proceed(newRequest.build())
    }

}

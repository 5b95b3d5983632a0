/*
 * Applies the same rewrite as ChangeUrlInterceptor to outgoing OkHttp requests. A request whose
 * path contains one of the listed service names gets the SDKInfo.gameBiz() value prepended to its
 * path. It may also get a prefixed host, taken from SDKInfo.domainPrefix(), when it targets one of
 * four known hosts. The host matching reads newHost, which still equals the original host until a
 * branch assigns it.
 */
package com.torvinor.framework.http

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.info.SDKInfo
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class OfficialChangeUrlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()

        // A header value of exactly "false" skips all rewriting; absence or any other value does
        // not.
        if (TextUtils.equals(originalRequest.header("needed_change_url"), "false")) {
            return chain.proceed(originalRequest)
        }

        val builder: Request.Builder = originalRequest.newBuilder()

        val oldHttpUrl = originalRequest.url
        val oldRpcPath = oldHttpUrl.encodedPath

        ComboLog.d("changeUrlInterceptor:$oldRpcPath")

        if (TextUtils.isEmpty(oldRpcPath)) {
            return chain.proceed(originalRequest)
        }

        // Matching uses substrings, so one of these names appearing anywhere in the encoded path,
        // even inside a longer word, is enough to rewrite it.
        if (!oldRpcPath.contains("guest") &&
            !oldRpcPath.contains("shield") &&
            !oldRpcPath.contains("launcher") &&
            !oldRpcPath.contains("granter") &&
            !oldRpcPath.contains("panda") &&
            !oldRpcPath.contains("guard") &&
            !oldRpcPath.contains("postman") &&
            !oldRpcPath.contains("shopwindow") &&
            !oldRpcPath.contains("luckycat") &&
            !oldRpcPath.contains("tally") &&
            !oldRpcPath.contains("cashier") &&
            !oldRpcPath.contains("agreement") &&
            !oldRpcPath.contains("red_dot")
        ) {
            return chain.proceed(originalRequest)
        }

        // /guest/login, for example, turns into a slash, the gameBiz() value, and then
        // /guest/login, since the old path supplies its own leading slash.
        val newRpcPath = "/${SDKInfo.gameBiz()}$oldRpcPath"
        var newHost = oldHttpUrl.host

        if (!TextUtils.isEmpty(SDKInfo.domainPrefix())) {
            // At most one branch runs because the four hosts differ. Given prefix cn,
            // api-sdk-pts.studio.example turns into cn-sdk-pts.studio.example, and any other host
            // is kept.
            when {
                TextUtils.equals(
                    newHost, "api-sdk.studio.example"
                ) -> newHost = "${SDKInfo.domainPrefix()}-sdk.studio.example"
                TextUtils.equals(
                    newHost, "api-sdk-os.studio.example"
                ) -> newHost =
                    "${SDKInfo.domainPrefix()}-sdk-os.studio.example"
                TextUtils.equals(
                    newHost, "api-sdk-os.studio-global.example"
                ) -> newHost =
                    "${SDKInfo.domainPrefix()}-sdk-os.studio-global.example"
                TextUtils.equals(
                    newHost, "api-sdk-pts.studio.example"
                ) -> newHost =
                    "${SDKInfo.domainPrefix()}-sdk-pts.studio.example"
            }
        }

        // Query, scheme and port carry over from the old URL. The rebuilt request keeps the
        // original method, headers and body through builder.
        val newHttpUrl = oldHttpUrl.newBuilder()
            .host(newHost)
            .encodedPath(newRpcPath)
            .build()

        return chain.proceed(builder.url(newHttpUrl).build())

    }
}

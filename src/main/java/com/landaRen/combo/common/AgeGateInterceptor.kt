/*
 * Rewrites outgoing requests in an OkHttp chain. Minor users outside a keyword blacklist get an
 * lrsag query parameter and an x-rpc-lrsag header, while requests to the tokenVerify URL get only
 * the query parameter. After the call proceeds, an x-rpc-lrsag response header that parses to
 * MINOR is written into LogRetentionHelper.lrsag.
 */
package com.landaren.combo.common

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.LogRetentionHelper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 未成年拦截器：
 * 为未成年用户的请求添加lrsag参数，并从响应中读取lrsag状态
 */
class AgeGateInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var requestBuilder = chain.request()
        // removeSuffix drops a trailing '?' from the configured tokenVerify URL, so the prefix
        // match below still fits URLs that carry a query.
        val torviNorUrl = ConfigCenter.currentConfig().url("tokenVerify").removeSuffix("?")
        val originalUrl = requestBuilder.url

        val logHelper = LogRetentionHelper
        // The minor branch wins when both cases apply, so a tokenVerify request from a minor also
        // gets the header. A blacklisted URL from a minor can still match the tokenVerify branch.
        if (logHelper.isMinor() && !isInBlackList(originalUrl)) {
            LogUtils.d("AgeGateInterceptor - Minor user. Original url: $originalUrl")
            val urlBuilder = originalUrl.newBuilder()
            // The parameter is added only when absent, so an lrsag value already in the URL is
            // kept whatever it is.
            if (originalUrl.queryParameter("lrsag") == null) {
                LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
                urlBuilder.addQueryParameter("lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
            }
            val newUrl = urlBuilder.build()

            requestBuilder = requestBuilder.newBuilder()
                .url(newUrl)
                .header(
                    "x-rpc-lrsag",
                    LogRetentionHelper.Lrsag.MINOR.code.toString()
                )
                .build()
        } else if (requestBuilder.url.toString().startsWith(torviNorUrl)) {
            LogUtils.d("AgeGateInterceptor - Minor user. Original url: $originalUrl")
            val urlBuilder = originalUrl.newBuilder()
            if (originalUrl.queryParameter("lrsag") == null) {
                LogUtils.d("AgeGateInterceptor - Adding query parameter: LRSAG=1")
                urlBuilder.addQueryParameter("lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString())
            }
            val newUrl = urlBuilder.build()
            requestBuilder = requestBuilder.newBuilder()
                .url(newUrl)
                .build()
        } else {
            LogUtils.d("AgeGateInterceptor - Not a minor. Skipping LRSAG modification.")
        }


        val response = chain.proceed(requestBuilder)

        // Only the first x-rpc-lrsag header is read; a missing or non-MINOR value leaves the
        // stored lrsag unchanged.
        val lrsagString = response.headers("x-rpc-lrsag").firstOrNull()
        val lrsag = LogRetentionHelper.Lrsag.fromString(lrsagString)
        if(lrsag == LogRetentionHelper.Lrsag.MINOR) {
            LogUtils.d("AgeGateInterceptor - Minor user detected from response. Setting LRSAG to MINOR.")
            logHelper.lrsag = lrsag
        }
        return response
    }

    /**
     * Does a case-insensitive substring match on the whole URL, e.g. a query containing
     * TOPIC=PLAT_EXPLOG_SDK_V2 counts as blacklisted.
     */
    fun isInBlackList(
        url: HttpUrl,
        blackListKeywords: List<String> = listOf(
            "topic=plat_explog_sdk_v2",
            "combo/box/api/config"
        )
    ): Boolean {
        val urlString = url.toString()
        return blackListKeywords.any {
            urlString.contains(
                it,
                ignoreCase = true,
            )
        }
    }

}

/*
 * Moves a request onto the host chosen by its urlname header. The first header value is mapped
 * through ApiType to a base URL from ApiUtils, and the request's path segments and query are then
 * appended to that base. Requests without the header, or whose type or host does not resolve, go
 * out as they were.
 */
package app.http2

import com.landaren.zennorio.commonlib.net.ApiType
import com.landaren.zennorio.commonlib.utils.ApiUtils
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UrlNameInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val urlname = originalRequest.url
        val request = originalRequest.newBuilder()

        val names = originalRequest.headers("urlname")
        if (names.isNotEmpty()) {
            // The removal only changes the builder; if no host resolves below, originalRequest is
            // sent with the header still on it.
            request.removeHeader("urlname")

            // Only the first urlname value is used, and types not listed here give null.
            val httpUrl = when (ApiType.parseType(names[0])) {
                ApiType.Type.API_BBS_TAKUMI -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_BBS_TAKUMI).toHttpUrlOrNull()
                ApiType.Type.API_UPGRADE -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_UPGRADE).toHttpUrlOrNull()
                ApiType.Type.API_CLOUD -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD).toHttpUrlOrNull()
                ApiType.Type.API_CDN -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CDN).toHttpUrlOrNull()
                ApiType.Type.API_ANNOUNCEMENT -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_ANNOUNCEMENT).toHttpUrlOrNull()
                ApiType.Type.API_CLOUD_MATRIX -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_MATRIX).toHttpUrlOrNull()
                ApiType.Type.API_FEEDBACK_REMIND -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_FEEDBACK_REMIND).toHttpUrlOrNull()
                ApiType.Type.API_MDK -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_MDK).toHttpUrlOrNull()
                ApiType.Type.API_CLOUD_ORDER -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD_ORDER).toHttpUrlOrNull()
                ApiType.Type.API_CDKEY -> ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CDKEY).toHttpUrlOrNull()
                else -> null
            }

            if (httpUrl != null) {
                val newBuilder = httpUrl.newBuilder()
                // The original segments are appended after any path already in the base URL, so a
                // base path v1 plus gamer/api/x gives v1/gamer/api/x; the scheme, host and port
                // come from the base.
                for (path in urlname.pathSegments) {
                    newBuilder.addPathSegment(path)
                }
                // The query is copied in its encoded form, so escaped characters are not escaped
                // again, and a null query leaves none.
                newBuilder.encodedQuery(urlname.encodedQuery)
                return chain.proceed(request.url(newBuilder.build()).build())
            }
        }

        return chain.proceed(originalRequest)
    }
}

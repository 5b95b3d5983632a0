package app.http2

import com.landaren.zennorio.commonlib.net.ApiType
import com.landaren.zennorio.commonlib.utils.ApiUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UrlNameInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val urlname = originalRequest.url()
        val request = originalRequest.newBuilder()

        // Only the first urlname header is used, and it is removed so it is not sent to the
        // server.
        val names = originalRequest.headers("urlname")
        if (names.isNotEmpty()) {
            request.removeHeader("urlname")

            // Unknown types, or a host HttpUrl.parse rejects, give null, and then the original
            // request is sent with its urlname header.
            val httpUrl = when (ApiType.parseType(names[0])) {
                ApiType.Type.API_BBS_TAKUMI -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_BBS_TAKUMI))
                ApiType.Type.API_UPGRADE -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_UPGRADE))
                ApiType.Type.API_CLOUD -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD))
                ApiType.Type.API_CDN -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CDN))
                ApiType.Type.API_ANNOUNCEMENT -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_ANNOUNCEMENT))
                ApiType.Type.API_CLOUD_MATRIX -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_MATRIX))
                ApiType.Type.API_FEEDBACK_REMIND -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_FEEDBACK_REMIND))
                ApiType.Type.API_MDK -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_MDK))
                ApiType.Type.API_CLOUD_ORDER -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CLOUD_ORDER))
                ApiType.Type.API_CDKEY -> HttpUrl.parse(ApiUtils.getApiHost(ApiUtils.HOST_TYPE.API_CDKEY))
                else -> null
            }

            if (httpUrl != null) {
                val newBuilder = httpUrl.newBuilder()
                // Only the path and query of the original URL are kept and appended to the host.
                // For example, host path /v1 plus /gamer/api/x gives /v1/gamer/api/x.
                for (path in urlname.pathSegments()) {
                    newBuilder.addPathSegment(path)
                }
                newBuilder.encodedQuery(urlname.encodedQuery())
                return chain.proceed(request.url(newBuilder.build()).build())
            }
        }

        return chain.proceed(originalRequest)
    }
}

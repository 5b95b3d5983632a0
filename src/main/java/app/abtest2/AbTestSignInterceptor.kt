/*
 * Adds an app_sign header to OkHttp requests whose host appears within AbTestManager.api.url, and
 * lets requests to any other host pass through unchanged.
 */
package app.abtest2

import abtest2.AbTestManager
import app.hash.md5
import okhttp3.Interceptor
import okhttp3.Response

class AbTestSignInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request();
        val response = if (AbTestManager.api.url.contains(request.url.host)) {
            val signStr = StringBuilder().apply {
                // A request without an experiment_id query parameter is still signed, as
                // "experiment_id=&scene_id=&uid=…". scene_id is always empty, and the token only
                // goes into md5(), not into the request itself.
                this.append(
                    "experiment_id=${request.url.queryParameter("experiment_id") ?: ""}" +
                            "&scene_id=" +
                            "&uid=${AbTestManager.deviceId}" +
                            "&key=${AbTestManager.appToken}"
                )
            }.toString()

            chain.proceed(
                request.newBuilder()
                    .addHeader("app_sign", signStr.md5())
                    .build()
            )
        } else {
            chain.proceed(request)
        }

        return response
    }


}

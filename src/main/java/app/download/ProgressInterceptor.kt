/*
 * OkHttp interceptor that replaces each response body with a ProgressResponseBody, which reports
 * read progress to the listener. The withPoint flag is copied into every new wrapper, so it must
 * be set before a request runs to affect that response. When the flag is true, progress is
 * silenced.
 */
package app.download

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(downloadListener: DownloadListener) : Interceptor {


    private var progressBody: ProgressResponseBody? = null

    private var withPoint = false

    fun getWithPoint(): Boolean {
        return withPoint
    }

    fun setWithPoint(isWithPoint: Boolean) {
        this.withPoint = isWithPoint
    }

    private var downloadListener: DownloadListener? = null


    init {
        this.downloadListener = downloadListener
    }


    /**
     * 截取拦截
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取原始的Response
        val response =
            chain.proceed(chain.request());

        //把ProgressResponseBody设置进入
        if (response.body != null && downloadListener != null) {
            // Only the latest wrapper is kept here; each intercepted response overwrites it.
            progressBody = ProgressResponseBody(
                response.body!!,
                downloadListener!!,
                false
            )
            // Replaces the false passed to the constructor, so the current withPoint value decides
            // whether progress is reported.
            progressBody!!.setWithPoint(withPoint)
            return response
                .newBuilder()
                .body(progressBody)
                .build();
        }
        // Without a body or listener, the response passes through unwrapped and no progress is
        // reported.
        return response;
    }


}

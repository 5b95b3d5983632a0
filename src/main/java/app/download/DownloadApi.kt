/*
 * Declares Retrofit calls against absolute URLs: a HEAD probe, a streaming GET with a caller-built
 * Range header for partial content, and a full streaming GET.
 */
package app.download

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url
import okhttp3.ResponseBody
import retrofit2.Response

interface DownloadApi {
    @HEAD
    fun headUrl(@Url url: String): Observable<Response<Void>>

    @Streaming
    @GET
    fun downloadRange(@Header("Range") range: String, @Url url: String): Observable<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}

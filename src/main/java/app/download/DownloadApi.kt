package app.download

import dj.z_2
import ep.GET
import ep.HEAD
import ep.Header
import ep.Streaming
import ep.Url
import okhttp3.ResponseBody
import retrofit2.Response

interface DownloadApi {
    @HEAD
    fun headUrl(@Url url: String): z_2<Response<Void>>

    /**
     * Takes the whole Range value, for example bytes=1024- to resume from byte 1024.
     */
    @Streaming
    @GET
    fun downloadRange(@Header("Range") range: String, @Url url: String): z_2<ResponseBody>

    @Streaming
    @GET
    fun downloadFile(@Url url: String): z_2<ResponseBody>
}

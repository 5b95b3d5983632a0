/*
 * Wraps an OkHttp response body so that reading it reports percent progress to a DownloadListener.
 * Length and type are taken straight from the wrapped body. source() lazily builds one buffered
 * source over a counting ForwardingSource and then reuses it, so the running byte total persists
 * across reads. Progress is skipped while withPoint is true or the length is unknown.
 */
package app.download

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

class ProgressResponseBody(
    // 实际的待包装响应体
                           responseBody: ResponseBody,
    // 下载监听器
                           downloadListener: DownloadListener,
    // 为 true 时不回调进度
                           isWithPoint: Boolean) : ResponseBody() {



    override fun contentLength(): Long {
        return responseBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody!!.contentType()
    }

    private var withPoint: Boolean;
    fun getWithPoint(): Boolean {
        return withPoint
    }

    fun setWithPoint(isWithPoint: Boolean) {
        this.withPoint = isWithPoint
    }
    //实际待处理的响应体
    private var responseBody: ResponseBody? = null
    //进度回调接口
    private var downloadListener: DownloadListener? = null
    //包装完成的Bufferedsource
    private var bufferedSource: BufferedSource? = null


    init {
        this.responseBody = responseBody
        this.withPoint = isWithPoint
        this.downloadListener = downloadListener
    }


    /**
     * 重写调用实际的响应体的source
     * @return BufferedSource
     */
    override fun source(): BufferedSource {

        // Built once and cached; a new wrapper per call would restart the byte count at zero.
        if (bufferedSource == null) {
            bufferedSource = source(responseBody!!.source()).buffer()//包装
        }
        return bufferedSource!!;
    }

    /**
     * 读取，回调进度接口
     * @param source Source
     * @return Source
     */
    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            //当前读取字节数
            var bytesRead: Long = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesReadTemp = super.read(sink, byteCount)
                // End of stream returns -1, which must not be added to the running total.
                bytesRead += if (bytesReadTemp != -1L) bytesReadTemp else 0L
                // Reports only when bytes arrived, the length is known and withPoint is false.
                if (downloadListener != null && bytesReadTemp != -1L && !withPoint && responseBody!!.contentLength() > 0L) {
                    // Example: 512 of 2048 bytes read gives 512*100/2048 = 25. Multiplying before
                    // dividing keeps the result from truncating to 0, and integer division rounds
                    // down, so 100 appears only once every byte is read.
                    downloadListener!!.onProgress(((bytesRead * 100) / responseBody!!.contentLength()).toInt())
                }
                return bytesReadTemp

            }
        }
    }

}

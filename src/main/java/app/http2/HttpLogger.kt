/*
 * Turns OkHttp requests and responses into string-keyed maps for logging and hands them to
 * H5LogReporter. collectRequestInfo builds an ordered map of the request line, headers and body.
 * collectHttpInfo adds the response line, headers, body and elapsed time to that map, then wraps
 * it under HTTP_INFO. reportRetry puts the retry count and reason beside that wrapper before
 * reporting. The Headers and Buffer extensions decide whether a body is logged as text, as
 * "encoded body" or as BINARY_CONTENT, and text is read with the Content-Type charset, falling
 * back to UTF-8.
 */
package app.http2

import app.config3.H5LogReporter
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

object HttpLogger {

    const val METHOD = "method"
    const val URL = "url"
    const val PROTOCOL = "protocol"

    const val REQUEST_LINE = "request_line"
    const val REQUEST_HEADERS = "request_headers"
    const val REQUEST_BODY = "request_body"

    const val HTTP_CODE = "http_code"
    const val RESPONSE_MESSAGE = "response_message"
    const val RESPONSE_LINE = "response_line"
    const val RESPONSE_HEADERS = "response_headers"
    const val RESPONSE_BODY = "response_body"

    const val EXCEPTION_MESSAGE = "exception_message"

    const val RECEIVED_RESPONSE_TIME = "received_response_time"

    const val RETRY_COUNT = "retry_count"
    const val RETRY_REASON = "retry_reason"

    const val HTTP_INFO = "http_info"

    /**
     * Stored as the body text when isPlainText rejects the bytes.
     */
    const val BINARY_CONTENT = "binary content"

    val UTF8 = Charset.forName("UTF-8")

    /**
     * 判断内容是否经过编码（Content-Encoding 不为 identity）
     */
    fun Headers.isContentEncoded() = this["Content-Encoding"]?.let {
        // The comparison ignores case, so "Identity" counts as not encoded; a missing header also
        // gives false, while a value such as gzip gives true.
        !it.equals("identity", true)
    } ?: false

    /**
     * 提取响应中的http信息
     */
    @Throws(IOException::class)
    fun collectHttpInfo(startTime: Long, request: Request, response: Response?): HashMap<String, Any?> {
        val httpData = collectRequestInfo(request)

        if (response != null) {
            val protocol = response.protocol
            val code = response.code
            val message = response.message

            val responseBody = response.body

            // Example: a plain HTTP/1.1 success gives {protocol: http/1.1, http_code: 200,
            // response_message: OK}.
            httpData[RESPONSE_LINE] = "{protocol: $protocol, http_code: $code, response_message: $message}"

            val responseHeaders = response.headers.toMultimap()
            if (responseHeaders.isNotEmpty()) {
                httpData[RESPONSE_HEADERS] = responseHeaders
            }

            when {
                // Compressed bodies are not decoded, so only a marker is logged; because this
                // check comes first, such bodies are never buffered here.
                response.headers.isContentEncoded() -> httpData[RESPONSE_BODY] = "encoded body"
                responseBody != null -> {
                    val source = responseBody.source()
                    // Buffering the whole body into the source lets the clone below read it while
                    // the caller can still consume the original body afterwards.
                    source.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer()

                    var charset: Charset? = UTF8
                    val contentType = responseBody.contentType()
                    if (contentType != null) {
                        charset = contentType.charset(UTF8)
                    }

                    if (!buffer.isPlainText()) {
                        httpData[RESPONSE_BODY] = BINARY_CONTENT
                    } else if (responseBody.contentLength() != 0L) {
                        // A declared length of 0 leaves RESPONSE_BODY absent, while an unknown
                        // length of -1 still logs the text; reading from a clone leaves the
                        // buffered bytes for the real consumer.
                        httpData[RESPONSE_BODY] = charset?.let { buffer.clone().readString(it) }
                    }
                }
                else -> {
                }
            }
        }

        // Milliseconds from startTime until the map is complete; reportRetry passes the current
        // time as startTime, so there it covers only the collection itself.
        httpData[RECEIVED_RESPONSE_TIME] = (System.currentTimeMillis() - startTime)
        // The details sit one level down under HTTP_INFO, which leaves the top level free for the
        // retry fields.
        return hashMapOf(Pair(HTTP_INFO, httpData))
    }

    /**
     * 提取请求中的http信息
     */
    @Throws(IOException::class)
    fun collectRequestInfo(request: Request): MutableMap<String, Any?> {
        // LinkedHashMap keeps the logged keys in insertion order.
        val httpData = LinkedHashMap<String, Any?>()

        val method = request.method
        val url = request.url.toUrl().toString()
        val protocol = request.url.toUrl().protocol
        val requestHeaders = request.headers.toMultimap()

        httpData[REQUEST_LINE] = "{method: $method, url: $url, protocol: $protocol}"

        if (requestHeaders.isNotEmpty()) {
            httpData[REQUEST_HEADERS] = request.headers.toMultimap()
        }

        val requestBody = request.body
        if (requestBody != null) {
            val buffer = Buffer()
            // The body is serialized into a local buffer, and writeTo may throw IOException.
            requestBody.writeTo(buffer)

            var charset: Charset? = UTF8
            val contentType = requestBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(UTF8)
            }

            when {
                // readString drains the local buffer, which is discarded afterwards.
                buffer.isPlainText() -> httpData[REQUEST_BODY] = charset?.let { buffer.readString(it) }
                else -> httpData[REQUEST_BODY] = BINARY_CONTENT
            }
        }
        return httpData
    }

    fun reportHttpInfo(datas: Map<String, Any?>) {
        H5LogReporter.getInstance().reportHttp(datas as MutableMap<String, Any>)
    }

    @Throws(IOException::class)
    fun reportRetry(startTime: Long, request: Request, response: Response?, retryCount: Int, retryReason: String) {
        // The retry fields go at the top level, next to the HTTP_INFO entry.
        val httpInfoMap = collectHttpInfo(startTime, request, response)
        httpInfoMap[RETRY_COUNT] = retryCount
        httpInfoMap[RETRY_REASON] = retryReason
        H5LogReporter.getInstance().reportHttpRetry(httpInfoMap as MutableMap<String, Any>)
    }

    fun Buffer.isPlainText() = try {
        val prefix = Buffer()
        // Samples at most the first 64 bytes and checks at most 16 code points of them.
        val byteCount = if (size < 64) size else 64
        copyTo(prefix, 0, byteCount)
        (0 until 16).forEach {
            if (prefix.exhausted()) {
                // The sample ran out before 16 code points, and everything seen was text, so this
                // returns from isPlainText.
                return true
            }
            val codePoint = prefix.readUtf8CodePoint()
            // Control characters other than whitespace mark the data as binary, while tabs and
            // newlines pass.
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (e: EOFException) {
        false
    }


}

/*
 * OkHttp interceptor that passes each request on unchanged and, once it has a response or a
 * failure, sends a report map to PorteH5logUtils under the "network" module, after first handing
 * it to the overridable callbackReport. needReport decides, from a request header, the URL and the
 * remote config, whether a call is reported. intercept sorts the HTTP status, and any nonzero
 * "retcode" in a JSON body, into a KibanaAlarmCode. It reads the body from a clone of OkHttp's
 * buffered source, so the caller still gets the whole body. An exception thrown before any
 * response is mapped to a NetworkErrCode, reported and rethrown, while a failure after a response
 * arrives is printed and the response is returned.
 */
package com.landaren.platform.account.sdk.network

import android.text.TextUtils

import com.landaren.platform.account.sdk.config.PorteBoxConfigManager
import com.landaren.platform.account.sdk.constant.KibanaAlarmCode
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

import java.io.EOFException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException

import okio.Buffer

import org.json.JSONException
import org.json.JSONObject

open class ReportInterceptor : Interceptor {
    private val utf8: Charset = Charset.forName("UTF-8")

    private val binaryTips = "binary content"

    /**
     * Any Content-Encoding other than identity (for example gzip) counts as encoded, and the body
     * is then not read, so network_data reports "null".
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points; any ISO control
     * character that is not whitespace, such as NUL, marks the body as binary, and an EOFException
     * while decoding also yields false.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
        }

        return false
    }

    /**
     * Checks run in order and the first match stops reporting: a skip_report header equal to
     * "true", a URL containing "dataUpload", then the config's disabled flag, a disabled "network"
     * module, a URL containing any disabled path, and finally a listed status code.
     */
    private fun needReport(
        request: Request,
        response: Response?,
        exception: Exception?
    ): Boolean {
        if ("true" == request.header("skip_report")) {
            return false
        }

        val url = request.url.toUrl().toString()
        val code = response?.code
        if (url.contains("dataUpload")) {
            return false
        }

        // With no config loaded, every remaining call is reported.
        val config = PorteBoxConfigManager.obtain() ?: return true

        try {
            val h5logConfig = config.h5logConfig
            if (h5logConfig != null && h5logConfig.disabled) {
                return false
            }

            val h5logConfig2 = config.h5logConfig
            if (h5logConfig2 != null && h5logConfig2.disabledModules != null && h5logConfig2.disabledModules!!.contains(
                    "network"
                )
            ) {
                return false
            }

            val h5logConfig3 = config.h5logConfig
            val disabledUrlPaths = h5logConfig3?.disabledUrlPaths
            if (disabledUrlPaths != null && disabledUrlPaths.isNotEmpty()) {
                for (disabledUrlPathItem in disabledUrlPaths) {
                    if (url.contains(disabledUrlPathItem)) {
                        return false
                    }
                }
            }

            val h5logConfig4 = config.h5logConfig
            // On the exception path the response is null, so code is null and only a null entry in
            // disableStatusCode can match.
            if (h5logConfig4 != null && h5logConfig4.disableStatusCode != null && h5logConfig4.disableStatusCode!!.contains(
                    code
                )
            ) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    private fun reportNetworkAlarm(
        tkCode: Int,
        tkMessage: String,
        tkReqId: String,
        url: String,
        httpCode: String,
        errCode: String,
        requestParams: String,
        responseData: Any?,
        sendRequestMillis: Long = -1, //  发送请求的系统毫秒时间戳
        receiveResponseMillis: Long = -1, //  接收相应的系统毫秒时间戳
    ) {

        val reporterMap = mapOf(
            "tk_code" to tkCode,
            "tk_message" to tkMessage,
            "tk_request_id" to tkReqId,
            "network_url" to url,
            "network_status_code" to httpCode,
            "network_error_code" to errCode,
            "network_params" to requestParams,
            "network_data" to responseData,
            "sent_request_millis" to "$sendRequestMillis",
            "receive_response_millis" to "$receiveResponseMillis",
        )
        // 回调外部
        callbackReport(reporterMap)
        // 上报
        PorteH5logUtils.report(
            "network", "ReportInterceptor", reporterMap
        )
    }

    /**
     * Empty by default; a subclass receives the same map just before it is uploaded.
     */
    open fun callbackReport(reportDataMap: Map<String, Any?>) {
        // 子类可回调外部reporter使用
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()


        // These defaults are what the exception path reports: httpCode "0", an empty request id
        // and a null body.
        var tkMessage: String = ""
        var errCode = NetworkErrCode.NO_ERROR
        var tkCode = KibanaAlarmCode.CODE_SUCCESS
        var tkReqId = ""
        var httpCode = "0"
        var bodyObject: Any? = null
        var urlStr = ""
        var httpResp: Response? = null
        var exception: Exception? = null
        try {
            val response = chain.proceed(request)
            httpResp = response

            // A filtered call is returned untouched, before its body is buffered or read.
            if (!needReport(request, response, null)) {
                return response
            }

            urlStr = request.url.toUrl().toString()
            httpCode = response.code.toString()

            // 200 maps to success, 404 to 4XX and 503 to 5XX; any other status, including 201 or
            // 302, maps to CODE_NET_OTHER.
            tkCode = when (response.code) {
                HttpURLConnection.HTTP_OK -> KibanaAlarmCode.CODE_SUCCESS
                in HttpURLConnection.HTTP_BAD_REQUEST..499 -> KibanaAlarmCode.CODE_NET_4XX
                in 500..599 -> KibanaAlarmCode.CODE_NET_5XX
                else -> KibanaAlarmCode.CODE_NET_OTHER
            }
            // The message is filled only for failures, for example "status_code:404,url:<request
            // url>".
            tkMessage = if (tkCode != KibanaAlarmCode.CODE_SUCCESS) "status_code:$httpCode,url:$urlStr" else tkMessage
            // The trace id is stored as the header's value list in string form, so one value abc
            // becomes "[abc]".
            tkReqId = if (response.headers.toMultimap().containsKey("x-trace-id")) {
                response.headers
                    .toMultimap()["x-trace-id"]
                    .toString()
            } else ""
            val responseBody = response.body
            bodyObject = if (!bodyEncoded(response.headers) && null != responseBody) {
                val source = responseBody.source()
                // Buffers the whole body into the source's buffer without consuming it, so the
                // caller can still read it in full.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer

                var charset = utf8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(utf8) ?: utf8
                }
                // Only a declared length of 0 skips parsing; an unknown length (-1) is still read.
                if (responseBody.contentLength() != 0L) {
                    if (!isPlaintext(buffer)) {
                        binaryTips
                    } else {
                        try {
                            //  此处用于从response中读取body数据, 且不破环body数据
                            val readStream = buffer.clone()
                            val responseStr = readStream.readString(charset)
                            // A body that is not a JSON object, such as an array or plain text,
                            // throws here and is reported as an object holding only json_error.
                            JSONObject(responseStr)
                        } catch (e: JSONException) {
                            JSONObject().apply {
                                put("json_error", e.message)
                            }
                        }
                    }
                } else null
            } else {
                null
            }

            try {
                // For example {"retcode":-100} gives "-100", which turns tkCode into
                // CODE_RESPONSE_ERROR and replaces any status message with "-100"; a missing
                // retcode gives "" and leaves both unchanged.
                val retcode = if (bodyObject is JSONObject) {
                    bodyObject.optString("retcode")
                } else {
                    ""
                }
                if (!TextUtils.isEmpty(retcode) && retcode != "0") {
                    tkCode = KibanaAlarmCode.CODE_RESPONSE_ERROR
                    tkMessage = retcode
                }
            } catch (e: Exception) {
                // 解析失败时保留状态码信息
            }
            reportNetworkAlarm(
                tkCode.code,
                tkMessage,
                tkReqId,
                urlStr,
                httpCode,
                errCode.code,
                requestBodyToString(request),
                bodyObject.toString(),
                response.sentRequestAtMillis,
                response.receivedResponseAtMillis
            )
        } catch (e: Exception) {
            // httpResp is set only after proceed succeeds, so a failure while reading the body or
            // reporting still returns the real response.
            if (httpResp != null) {
                // 已收到响应时, 统计上报失败不影响请求结果
                e.printStackTrace()
                return httpResp
            }
            exception = e
        }
        if (exception != null) {
            if (needReport(request, null, exception)) {
                //  上报异常错误
                errCode = when (exception) {
                    is RouteException -> NetworkErrCode.ROUTE_EXCEPTION
                    is UnknownHostException -> NetworkErrCode.HOST_EXCEPTION
                    is SocketTimeoutException -> NetworkErrCode.TIMEOUT_EXCEPTION
                    is IOException -> NetworkErrCode.IO_EXCEPTION
                    else -> NetworkErrCode.UNKONOWN_EXCEPTION
                }
                tkCode = KibanaAlarmCode.CODE_NET_EXCEPTION
                urlStr = request.url.toUrl().toString()
                tkMessage = exception.message.toString()
                // The timestamps are left out here, so they are reported as -1.
                reportNetworkAlarm(
                    tkCode.code, tkMessage, tkReqId, urlStr, httpCode, errCode.code, requestBodyToString(request), bodyObject
                )
            }
            // 重新抛出异常
            throw exception
        }
        // Reached only after a response was reported without error, so httpResp is set here.
        return httpResp!!
    }


    /**
     * Returns "" for GET, for a request without a body, and whenever writing the body fails;
     * otherwise it writes the body into a buffer and reads it back as UTF-8.
     */
    private fun requestBodyToString(request: Request): String {
        try {
            if ("GET" == request.method) return ""
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body?.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: Exception) {
            return ""
        }
    }
}

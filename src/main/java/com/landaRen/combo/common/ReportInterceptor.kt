/*
 * Reports HTTP exchanges and failures as network alarms from inside an OkHttp chain. intercept
 * reads the request body text, proceeds, and asks needReport whether to report. It then maps the
 * status to an alarm code, collects trace headers and a buffered copy of the response body, and
 * passes everything to reportNetworkAlarm. That method builds a parameter map, masks some fields
 * for configured endpoints, hands the map to callbackReport and then to H5LogProxy.alarm. Every
 * method first checks the shared m__m; when it is set and isRedirect returns true for that
 * method's index, the result comes from invocationDispatch instead.
 */
package com.landaren.combo.common

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.trace.KibanaAlarmConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RouteException
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * @Desc 自定义的拦截器
 */
open class ReportInterceptor : Interceptor {

    /**
     * Gets the finished parameter map before "module" is added. Apart from the index-3 dispatch it
     * does nothing, so an override is the only way to receive the map here.
     */
    open fun callbackReport(reportDataMap: Map<String, Any>) {
        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, arrayOf(reportDataMap))
            return
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(chain)
            ) as Response
        }
        val request = chain.request()

        // These defaults are what the exception path reports. For example, code stays "0" and
        // requestId stays empty when proceed throws.
        var reqBody = ""
        var passportRegion = ""
        var url = ""
        var requestId = ""
        var code = "0"
        var picorErrMsg = ""
        var errData: Any? = null
        var errCode: NetworkErrCode = NetworkErrCode.NO_ERROR
        var kibanaAlarmCode: KibanaAlarmCode = KibanaAlarmCode.CODE_SUCCESS
        val body: ResponseBody?
        var response: Response? = null
        try {
            // Gives an empty string when the body is absent, duplex, one-shot, binary, or has an
            // encoding other than identity or gzip.
            reqBody = assembleRequestBody(request)
            response = chain.proceed(request)
            // When no report is needed, the response is returned as is, without reading its
            // headers or body.
            if (!needReport(request, response, null)){
                return response
            }
            url = request.url.toUrl().toString()
            code = response.code.toString()
            // Only 200 counts as success. For example, 404 gives CODE_NET_4XX, 503 gives
            // CODE_NET_5XX, and 204 or 302 give CODE_NET_OTHER.
            when (response.code) {
                200 -> {}
                in 400..499 -> {
                    kibanaAlarmCode = KibanaAlarmCode.CODE_NET_4XX
                }
                in 500..599 -> {
                    kibanaAlarmCode = KibanaAlarmCode.CODE_NET_5XX
                }
                else -> {
                    kibanaAlarmCode = KibanaAlarmCode.CODE_NET_OTHER
                }
            }
            picorErrMsg = if (kibanaAlarmCode != KibanaAlarmCode.CODE_SUCCESS)
                "status_code:${code},url:${url}"
            else ""
            // toMultimap values are lists, so toString yields a bracketed form such as "[abc]",
            // not the bare header value.
            requestId =
                if (response.headers.toMultimap().containsKey("x-trace-id"))
                    response.headers.toMultimap()["x-trace-id"].toString() else ""
            passportRegion =
                if (response.headers.toMultimap().containsKey("x-rpc-ma_passport_region"))
                    response.headers.toMultimap()["x-rpc-ma_passport_region"].toString() else ""

            body = response.body
            // The body is inspected only when Content-Encoding is absent or identity; a gzip
            // response leaves errData null.
            if (!bodyEncoded(response.headers) && body != null) {
                val source = body.source()
                // Requesting Long.MAX_VALUE loads the whole body into the source's buffer without
                // consuming it, so the caller can still read the response body afterwards.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer

                var charset: Charset = utf8
                val contentType = body.contentType()
                if (contentType != null) {
                    charset = contentType.charset(utf8) ?: utf8
                }

                // contentLength is -1 when the length is unknown, so such bodies still go on to
                // the plaintext check.
                if (body.contentLength() == 0L) {
                    errData = null
                } else if (!isPlaintext(buffer)) {
                    errData = binaryTips
                } else {
                    // Reads from a clone so the shared buffer keeps its bytes. Text that is not a
                    // JSON object becomes an object whose json_error key holds the parser message.
                    errData = try {
                        JSONObject(buffer.clone().readString(charset))
                    } catch (e: JSONException) {
                        JSONObject().put("json_error", e.message)
                    }

                }
            }
            // Only the literal header value "true" drops the request body from the report; all
            // other fields are still sent.
            val skipReportSDKReq = "true" == request.header("skip_report_request") ?: ""
            reportNetworkAlarm(
                kibanaAlarmCode.code,
                picorErrMsg,
                requestId,
                url,
                passportRegion,
                code,
                errCode.code,
                errData,
                response.sentRequestAtMillis,
                response.receivedResponseAtMillis,
                if (skipReportSDKReq) "" else reqBody
            )
            return response

        } catch (e: Exception) {
            // On failure needReport sees a null response together with the exception.
            if (needReport(request, null, e)){
                // SocketTimeoutException and UnknownHostException are IOException subclasses, so
                // they must be tested before the IOException branch or they would be classified as
                // IO_EXCEPTION.
                errCode = when (e) {
                    is RouteException -> NetworkErrCode.ROUTE_EXCEPTION
                    is UnknownHostException -> NetworkErrCode.HOST_EXCEPTION
                    is SocketTimeoutException -> NetworkErrCode.TIMEOUT_EXCEPTION
                    is IOException -> NetworkErrCode.IO_EXCEPTION
                    else -> NetworkErrCode.UNKONOWN_EXCEPTION
                }
                if (errCode != NetworkErrCode.NO_ERROR) {
                    kibanaAlarmCode = KibanaAlarmCode.CODE_NET_EXCEPTION
                }
                url = request.url.toUrl().toString()
                picorErrMsg = e.message.toString()
                // No timestamps or request body are passed here, so the defaults make the report
                // leave out those keys.
                reportNetworkAlarm(
                    kibanaAlarmCode.code,
                    picorErrMsg,
                    requestId,
                    url,
                    passportRegion,
                    code,
                    errCode.code,
                    errData
                )

            }
            // response is non-null only when proceed returned and a later step threw; its body is
            // closed before the exception is rethrown.
            response?.body?.close()
            throw e
        }
    }

    /**
     * Turns the collected values into one flat map of string-keyed entries and emits it as a
     * single alarm.
     */
    private fun reportNetworkAlarm(
        tkCode: Int,
        tkMessage: String,
        tkReqId: String,
        url: String,
        region: String,
        httpCode: String,
        errCode: String,
        responseData: Any?,
        sendRequestMillis: Long = 0,
        receiveResponseMillis: Long = 0,
        requestBody: String = ""
    ) {
        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(
                4,
                this,
                arrayOf<Any?>(
                    tkCode, tkMessage, tkReqId, url, region, httpCode, errCode, responseData,
                    sendRequestMillis, receiveResponseMillis, requestBody
                )
            )
            return
        }
        var alarmCode = tkCode
        var resultErrorCode = errCode
        // Any URL containing neither substring is reported with CODE_NET_EXCEPTION and
        // DOMAIN_EXCEPTION, replacing the status-based codes even for a 200 response.
        if (!url.contains("examplemaker") && !url.contains("examplepublisher")) {
            // 当前请求不是自家域名发起的请求，那么先默认归为网络环境异常
            alarmCode = KibanaAlarmCode.CODE_NET_EXCEPTION.code
            resultErrorCode = NetworkErrCode.DOMAIN_EXCEPTION.code
        }
        // responseData goes through toString, so a null body becomes the text "null".
        val paramsMap = mutableMapOf<String, Any>(
            "tk_request_id" to tkReqId,
            "network_url" to url,
            "network_status_code" to httpCode,
            "network_error_code" to resultErrorCode,
            "network_data" to responseData.toString(),
        )
        if (region.isNotEmpty()) {
            paramsMap["network_response_region"] = region
        }

        try {
            // Configured URLs have their query dropped and are then matched as prefixes. For
            // createOrder and firstPayment, amount and price_tier are removed from the response's
            // data object. Any parse or config failure keeps the unmasked network_data.
            if (ConfigCenter.currentConfig().isOversea()) {
                if (url.startsWith(ConfigCenter.currentConfig().url("createOrder").substringBefore("?")) ||
                    url.startsWith(ConfigCenter.currentConfig().url("firstPayment").substringBefore("?"))) {
                    val data = Gson().fromJson(responseData.toString(),JsonObject::class.java)
                    val dataObj = data.get("data")
                    if (dataObj is JsonObject){
                        dataObj.remove("amount")
                        dataObj.remove("price_tier")
                    }
                    paramsMap["network_data"] = data.toString()
                }
            }
        } catch (ignored: Throwable) {

        }

        // Produces UTC ISO-8601 text with a literal Z; a new formatter is built on each call.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        format.timeZone = TimeZone.getTimeZone("GMT")

        // Zero is the "not provided" value, so those keys are omitted.
        if (sendRequestMillis > 0){
            val sendRequest = format.format(Date(sendRequestMillis))
            paramsMap["sent_request_millis"] = "$sendRequestMillis"
            paramsMap["sent_request_time"] = sendRequest
        }
        if (receiveResponseMillis > 0){
            val receivedResponse = format.format(Date(receiveResponseMillis))
            paramsMap["receive_response_millis"] = "$receiveResponseMillis"
            paramsMap["receive_response_time"] = receivedResponse
        }

        // Masking depends on the endpoint. createOrder strips amount and price_tier inside
        // "order", and firstPayment strips them at the top level. verifyReceipt drops "receipt"
        // only when subChannelId is 4.
        if (requestBody.isNotEmpty()) {
            paramsMap["net_request_body"] = requestBody
            try {
                if (ConfigCenter.currentConfig().isOversea()) {
                    if (url.startsWith(ConfigCenter.currentConfig().url("createOrder").substringBefore("?"))) {
                        val data = Gson().fromJson(requestBody,JsonObject::class.java)
                        val dataObj = data.get("order")
                        if (dataObj is JsonObject){
                            dataObj.remove("amount")
                            dataObj.remove("price_tier")
                        }
                        paramsMap["net_request_body"] = data.toString()
                    }
                    if (url.startsWith(ConfigCenter.currentConfig().url("firstPayment").substringBefore("?"))) {
                        val data = Gson().fromJson(requestBody,JsonObject::class.java)
                        data.remove("amount")
                        data.remove("price_tier")
                        paramsMap["net_request_body"] = data.toString()
                    }
                    if (SDKInfo.subChannelId() == 4){
                        if (url.startsWith(ConfigCenter.currentConfig().url("verifyReceipt").substringBefore("?"))) {
                        val data = Gson().fromJson(requestBody,JsonObject::class.java)
                        data.remove("receipt")
                        paramsMap["net_request_body"] = data.toString()
                    }
                    }
                }
            } catch (ignored: Throwable) {

            }
        }

        // The same mutable map instance is then given "module" and passed to the alarm.
        callbackReport(paramsMap)

        paramsMap["module"] = "network"
        H5LogProxy.alarm(alarmCode, tkMessage, paramsMap)
    }

    /**
     * Shared by all instances. Each method checks it first with its own index from 0 to 7.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 需要上报的
     * 日志保留期为MINOR [LogRetentionHelper.Lrsag] 的忽略掉
     */
    open fun needReport(request: Request, response: Response?, e: Exception?):Boolean{
        if (m__m != null && m__m!!.isRedirect(2)) {
            return m__m!!.invocationDispatch(2, this, arrayOf(request, response, e)) as Boolean
        }
        // A request header skip_report equal to "true" disables reporting before any config is
        // read.
        if ("true" == request.header("skip_report") ?: "") {
            return false
        }
        // In oversea config, requests whose URL starts with the login, token-verify or third-party
        // login endpoint are not reported. Any failure while building that set also yields false.
        return if (ConfigCenter.currentConfig().isOversea()) {
            try{
                val ignoredUrls = setOf(
                    ConfigCenter.currentConfig().url("loginUrl").substringBefore("?"),
                    ConfigCenter.currentConfig().url("tokenVerify").substringBefore("?"),
                    ConfigCenter.currentConfig().url("loginByThirdparty").substringBefore("?")
                )
                val url = request.url.toUrl().toString()
                ignoredUrls.forEach {
                    if (url.startsWith(it)){
                        return false
                    }
                }
            }catch (ignored:Throwable){
                return false
            }
            // Otherwise a report is made unless the response's lrsag header parses to MINOR. On
            // the exception path the response is null, so null is passed to fromString.
            val lrsag = response?.headers?.get("lrsag")
            LogRetentionHelper.Lrsag.fromString(lrsag) != LogRetentionHelper.Lrsag.MINOR
        }else{
            // Elsewhere the decision is left to KibanaAlarmConfig, with the status code or null
            // when there is no response.
            KibanaAlarmConfig.needReport(response?.code, request.url.toUrl().toString())
        }
    }

    /**
     * Used when the response content type is missing or names no charset.
     */
    @JvmField
    val utf8: Charset = Charset.forName("UTF-8")

    /*Returns true if the body in question probably contains human readable text. Uses a small sample of code points to detect unicode control characters commonly used in binary file signatures.*/
    private fun isPlaintext(buffer: Buffer): Boolean {
        if (m__m != null && m__m!!.isRedirect(5)) {
            return m__m!!.invocationDispatch(
                5,
                this,
                arrayOf(buffer)
            ) as Boolean
        }
        // Copies at most the first 64 bytes and checks up to 16 code points, leaving the original
        // buffer untouched. A leading 0x00 byte is a control character that is not whitespace, so
        // it returns false; tabs and newlines pass.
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
            return false // Truncated UTF-8 sequence.
        }

    }

    /**
     * Stored as network_data in place of response bodies that fail the plaintext check.
     */
    @JvmField
    val binaryTips = "binary content"

    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        if (m__m != null && m__m!!.isRedirect(7)) {
            return m__m!!.invocationDispatch(
                7,
                this,
                arrayOf(headers)
            ) as Boolean
        }
        // With no Content-Encoding header the encoding counts as known. Identity and gzip are
        // known; any other value, such as "br", returns true.
        val contentEncoding =
            headers["Content-Encoding"] ?: return false
        return (!contentEncoding.equals(
            "identity",
            ignoreCase = true
        )
                && !contentEncoding.equals("gzip", ignoreCase = true))
    }

    private fun bodyEncoded(headers: Headers): Boolean {
        if (m__m != null && m__m!!.isRedirect(6)) {
            return m__m!!.invocationDispatch(
                6,
                this,
                arrayOf(headers)
            ) as Boolean
        }
        // Unlike bodyHasUnknownEncoding, gzip counts as encoded here; only a missing header or
        // identity returns false.
        val contentEncoding =
            headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true)
    }

    private fun assembleRequestBody(request: Request): String {
        if (m__m != null && m__m!!.isRedirect(1)) {
            return m__m!!.invocationDispatch(
                1,
                this,
                arrayOf(request)
            ) as String
        }

        val requestBody =
            request.body ?: return ""
        if (bodyHasUnknownEncoding(request.headers)) {
            return ""
        }

        // Duplex and one-shot bodies may be written only once, so writing one here would use it up
        // before proceed sends it.
        if (requestBody.isDuplex() || requestBody.isOneShot()) {
            return ""
        }

        val buffer = Buffer()
        // Copies the whole request body into memory.
        requestBody.writeTo(buffer)
        val contentType = requestBody.contentType()
        var charset: Charset? = contentType?.charset(StandardCharsets.UTF_8)
        // Decodes with the content type's charset, falling back to UTF-8 when none is given.
        return if (isPlaintext(buffer)) {
            buffer.readString(
                charset ?: StandardCharsets.UTF_8
            )
        } else {
            ""
        }
    }
}

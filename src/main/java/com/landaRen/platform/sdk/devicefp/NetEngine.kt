/*
 * Wraps one lazily built OkHttp client with fixed timeouts and body-level logging, and offers
 * asynchronous POST and GET plus a blocking POST. The POST calls turn the request into a string
 * with an IConverter. Every call treats any status other than 200, or a missing body, as an
 * IOException. It then reads the data field out of the JSON envelope and hands that text to the
 * converter. Results go to a CommonCallback, on OkHttp's callback thread for the asynchronous
 * calls and on the calling thread for syncPostRequest.
 */
package com.landaren.platform.sdk.devicefp

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

object NetEngine {
    /**
     * Read only inside the logging interceptor's logger and set through setEnv.
     */
    private var netEnv :Env? = null
    /**
     * The client is built on first use, so setEnv can run before or after it. The logger reads
     * netEnv on each log call, not when the client is built.
     */
    private val client: OkHttpClient by lazy {
        val logger = object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                if (netEnv != Env.RELEASE && netEnv != Env.RELEASE_OS) {
                    // Log messages are discarded in every environment.
                }
            }
        }
        val interceptor = HttpLoggingInterceptor(logger)
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()
    }

    private fun realCall(request: Request, callback: Callback) {
        client.newCall(request).enqueue(callback)
    }

    fun <T, R> beginPostRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        val requestStr = converter.requestToString(requestParams)
        // A null media type adds no Content-Type of its own, so the explicit application/json
        // header is the one sent.
        val body = requestStr.toRequestBody(null)
        val request = Request.Builder()
            .url(urlPath)
            .addHeader("Content-Type", "application/json")
            .post(body)
            .build()
        realCall(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any code other than 200, including other 2xx codes, is a failure. The response
                // is closed here because its body is never read.
                if (response.code != 200) {
                    response.close()
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val responseStr = response.body?.string()
                if (responseStr == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                // optString turns a data object into its JSON text and a missing data field into
                // an empty string. Exceptions from parsing, from the converter or from
                // callback.onSuccess itself all end in onFailure.
                try {
                    val json = JSONObject(responseStr)
                    val data = json.optString("data")
                    callback.onSuccess(converter.stringToResponse(data))
                } catch (e: java.lang.Exception) {
                    callback.onFailure(e)
                }

            }

        })
    }

    fun <T, R> beginGetRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // requestParams and converter.requestToString play no part here; only the URL with its
        // query string is sent.
        val request = Request.Builder()
            .url(urlPath)
            .get()
            .addHeader("Content-Type", "application/json")
            .build()
        realCall(request, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.code != 200) {
                    response.close()
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                val responseStr = response.body?.string()
                if (responseStr == null) {
                    callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
                    return
                }
                try {
                    val json = JSONObject(responseStr)
                    val data = json.optString("data")
                    callback.onSuccess(converter.stringToResponse(data))
                } catch (e: java.lang.Exception) {
                    callback.onFailure(e)
                }

            }

        })

    }

    /**
     * 同步发起请求
     */
    fun <T, R> syncPostRequest(
        urlPath: String,
        requestParams: T,
        callback: CommonCallback<R>,
        converter: IConverter<T, R>
    ) {
        // This blocks the calling thread, so it must not run on Android's main thread. Callbacks
        // run on that same thread before the method returns.
        val requestStr = converter.requestToString(requestParams)
        val body = requestStr.toRequestBody(null)
        val request = Request.Builder()
            .url(urlPath)
            .addHeader("Content-Type", "application/json")
            .post(body)
            .build()
        // Exceptions from execute, such as timeouts or connection errors, go to onFailure and end
        // the method.
        val response = try {
            client.newCall(request).execute()
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }
        // The server's x-trace-id header, or null when it is absent, appears only in the non-200
        // error message.
        val traceId = response.headers["x-trace-id"]
        if (response.code != 200) {
            response.close()
            callback.onFailure(IOException("http request id:$traceId url:${request.url} has response code :${response.code}"))
            return
        }
        val responseStr = response.body?.string()
        if (responseStr == null) {
            callback.onFailure(IOException("http request ${request.url} has response code :${response.code}"))
            return
        }
        try {
            val json = JSONObject(responseStr)
            val data = json.optString("data")
            callback.onSuccess(converter.stringToResponse(data))
        } catch (e: java.lang.Exception) {
            callback.onFailure(e)
        }
    }
    fun setEnv(env: Env) {
        netEnv = env
    }


    interface CommonCallback<T> {
        fun onSuccess(response: T)
        fun onFailure(exception: Exception)
    }

    /**
     * Lets callers implement only onSuccess; failures just print their stack trace.
     */
    abstract class DefaultCommonCallback<T> : CommonCallback<T> {
        override fun onFailure(exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * requestToString produces the POST body, and stringToResponse receives the envelope's data
     * text rather than the whole body.
     */
    interface IConverter<T, R> {
        fun requestToString(request: T): String

        fun stringToResponse(response: String): R
    }


}

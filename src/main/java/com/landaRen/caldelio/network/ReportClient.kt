/*
 * sendRequest turns the array into JSON text, builds a POST and enqueues it on one shared client,
 * so it returns before any reply arrives.
 */
package com.landaren.caldelio.network

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray

/**
 * Posts report batches as JSON; the answer goes through OkHttpCallback, which retries failures.
 */
class ReportClient private constructor() {
    companion object {
        private const val MAX_RETRY = 3

        @JvmStatic
        val instance: ReportClient by lazy { ReportClient() }
    }

    /**
     * callTimeout caps the whole call, including reading the body, at 30 seconds, on top of the
     * 30-second connect limit.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .build()

    fun sendRequest(url: String, data: JSONArray, callback: ReportCallback?) {
        val request = Request.Builder()
            .url(url)
            .post(data.toString().toRequestBody("application/json".toMediaTypeOrNull()))
            .build()
        // Each call gets a new OkHttpCallback holding the caller's callback, which may be null,
        // along with MAX_RETRY (3) and true.
        client.newCall(request).enqueue(OkHttpCallback(callback, MAX_RETRY, true))
    }
}

/*
 * Handles the outcome of one OkHttp request and reports it to a ReportCallback. A response counts
 * as a success when its JSON body has "code" or "retcode" equal to 0. Transport errors, other
 * codes and unparsable bodies all go to onDealFailure. onDealFailure re-runs a clone of the call
 * synchronously through executeCall while retries are enabled and the limit is not reached.
 * Because every retry reuses this same instance, tryNumber counts attempts across the whole chain,
 * and onFail fires only once the retries are used up or disabled.
 */
package com.landaren.caldelio.network

import app.log2.LoggerHolder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

internal class OkHttpCallback(
    private val callback: ReportCallback?,
    private val maxFailReTryNumber: Int,
    private val needFailRetry: Boolean
) :
    Callback {
    companion object {
        private const val TAG = "OkHttpCallback"
        private const val SUCCESS_CODE = 0
        private const val FAILED_CODE = -1
    }

    /**
     * Executes the retried call on the current thread and routes the result back through
     * onResponse. Non-IO exceptions are wrapped in IOException so that onDealFailure handles every
     * failure the same way.
     */
    private fun executeCall(call: Call) {
        try {
            this.onResponse(call, call.execute())
        } catch (e: IOException) {
            this.onDealFailure(call, "", e)
        } catch (e: Exception) {
            this.onDealFailure(call, "", IOException(e))
        }
    }

    /**
     * Counts retries already made and is never reset. With maxFailReTryNumber 2, the first and
     * second failures raise it to 1 and 2 and retry. The third failure finds 2 < 2 false and calls
     * onFail.
     */
    @Volatile
    var tryNumber: Int = 0

    // Retries the call while attempts remain, otherwise reports the failure
    private fun onDealFailure(call: Call, message: String, e: Exception?) {
        if (this.tryNumber < this.maxFailReTryNumber && this.needFailRetry) {
            ++this.tryNumber
            LoggerHolder.instance.i(TAG, "do retry: " + this.tryNumber)
            // An OkHttp Call can be executed only once, so each retry needs a fresh clone.
            this.executeCall(call.clone())
        } else {
            this.callback?.onFail(message, e)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        LoggerHolder.instance.i(TAG, "onFailure from OkHttp: " + e.toString())
        this.onDealFailure(call, "", e)
    }

    override fun onResponse(call: Call, response: Response) {
        // string() reads the whole body once, and that text is reused for logging, parsing and the
        // failure message.
        var body = response.body?.string()
        try {
            LoggerHolder.instance.i(TAG, "onResponse body: $body")

            // A null body becomes "", which JSONObject rejects. That lands in the catch below and
            // counts as a failure that may be retried.
            val bodyJson = JSONObject(body ?: "")
            // Missing keys default to -1, so a body with neither field is treated as a failure.
            val code = bodyJson.optInt("code", FAILED_CODE)
            val retcode = bodyJson.optInt("retcode", FAILED_CODE)
            val message = bodyJson.optString("message")
            val data = bodyJson.optString("data")
            // Either field alone is enough. For example, {"code":5,"retcode":0} succeeds.
            if (code == SUCCESS_CODE || retcode == SUCCESS_CODE) {
                this.callback?.onSuccess(bodyJson.toString())
            } else {
                // The raw body is passed on as the message if this failure exhausts the retries.
                this.onDealFailure(call, body ?: "", null)
            }
        } catch (e: Exception) {
            LoggerHolder.instance.e(TAG, "onResponse catch exception, body: $body")
            this.onDealFailure(call, "onResponse catch exception, body: $body", null)
        }
    }
}

/*
 * Runs one OkHttp call at most once, either blocking or with a callback, and turns the raw
 * response into a typed Response using the converter that the NetClient finds for the given type.
 * Both execute and enqueue first claim the call under this object's monitor, then report any
 * creation failure, and only then hand work to the raw call. parseResponse sorts responses by
 * status code. Bodies are wrapped so that an I/O failure during conversion wins over the
 * converter's exception, and the returned Response keeps status and headers but refuses body
 * reads. Every method first asks a static director whether its index is redirected and, if so,
 * returns the dispatched result instead.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.ICall
import com.landaren.combo.net.ICallback
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.Response
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList
import okhttp3.Response as RawResponse

internal open class OkHttpCall<T> constructor(
    private val type: Type,
    private val netClient: NetClient,
    private val realClient: OkHttpClient,
    private val request: Request,
    private val exceptionHandlers: ArrayList<NetClient.IExceptionHandler>,
    private val creationFailure: Throwable? = null
) : ICall<T> {

    /**
     * Volatile so cancel can set it without the monitor and isCanceled can read it outside one; a
     * cancel before the call starts is applied to rawCall once execution begins.
     */
    @Volatile
    private var canceled: Boolean = false

    /**
     * Guarded by this object's monitor and never reset, so a second execute or enqueue on the same
     * instance throws IllegalStateException.
     */
    private var executed: Boolean = false

    private val logger: ILogger = LoggerFactory.getLogger("combo_net")

    /**
     * Created in the constructor, so each instance, clones included, owns its own OkHttp Call for
     * the same request.
     */
    private val rawCall: Call = realClient.newCall(request)

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    fun parseResponse(rawResponse: RawResponse): Response<T> = if (runtimeDirector?.isRedirect(5) == true) {
        runtimeDirector!!.invocationDispatch(5, this, arrayOf(rawResponse)) as Response<T>
    } else {
        val rawBody = rawResponse.body ?: throw RuntimeException("okhttp3 response body == null, it should not happened")
        // Keep the response metadata but forbid reading the already consumed body
        val noContentRawResponse = rawResponse.newBuilder()
            .body(NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
            .build()

        val code = rawResponse.code

        // Status outside 200..299, e.g. 404 or 500: the body is read fully and closed by use, and
        // an error Response carrying only the metadata is returned without running the converter.
        if (code < 200 || code >= 300) {
            val bufferedSource = Buffer()
            rawBody.use { it.source().readAll(bufferedSource) }
            Response.error(noContentRawResponse)
        } else if (code == 204 || code == 205) {
            rawBody.close()
            Response.success(null, noContentRawResponse)
        } else {
            // Any other 2xx, e.g. 200, is converted through the wrapper so that a failing network
            // read is recorded.
            val catchingBody = ExceptionCatchingRequestBody(rawBody)
            try {
                val body = converterResponse(type, catchingBody)
                Response.success(body, noContentRawResponse)
            } catch (e: RuntimeException) {
                // Prefer the I/O failure from the underlying source over the converter's exception
                catchingBody.throwIfCaught()
                // Reached only when no I/O failure was recorded. Checked exceptions from the
                // converter are not caught here and propagate as they are.
                throw e
            }
        }
    }

    /**
     * Exceptions thrown by the callback itself are logged, not rethrown, so they do not reach the
     * code that reported the failure.
     */
    private fun callFailure(callback: ICallback<T>, throws: Throwable) {
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector!!.invocationDispatch(9, this, arrayOf(callback, throws))
            return
        }

        try {
            callback.onFailure(this, throws)
        } catch (t: Throwable) {
            logger.e(t.stackTraceToString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun converterResponse(type: Type, body: ResponseBody): T = if (runtimeDirector?.isRedirect(8) == true) {
        runtimeDirector!!.invocationDispatch(8, this, arrayOf(type, body)) as T
    } else {
        // The converter is looked up on every call. Because T is erased, the cast checks nothing,
        // and a type mismatch shows up only where the caller uses the value.
        netClient.findResponseBodyConverter<T>(type)
            .convert(body) as T
    }

    override fun cancel() {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector!!.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }

        // The flag is set before taking the monitor, so an execute or enqueue that has not yet
        // reached rawCall still sees it and cancels the raw call first.
        canceled = true

        synchronized(this) { rawCall.cancel() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun clone(): OkHttpCall<T> = if (runtimeDirector?.isRedirect(0) == true) {
        runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as OkHttpCall<T>
    } else {
        // Builds a fresh, unexecuted instance with a new raw call, because this one may already
        // have run.
        OkHttpCall<T>(type, netClient, realClient, request, exceptionHandlers, creationFailure)
    }

    override fun enqueue(callback: ICallback<T>) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf(callback))
            return
        }

        // Claiming under the monitor means two concurrent starts cannot both pass the executed
        // check.
        synchronized(this) {
            if (executed) {
                throw IllegalStateException("Already executed.")
            }

            executed = true
        }

        // A failure recorded at construction goes to the callback and then to every exception
        // handler, and no network request is made.
        creationFailure?.let {
            callFailure(callback, it)
            exceptionHandlers.forEach { handler ->
                handler.onError(it)
            }
            return
        }

        if (canceled) {
            rawCall.cancel()
        }

        rawCall.enqueue(object : Callback {

            // Transport failures go straight to the callback. Exception handlers are not told
            // here, unlike on the creation-failure path.
            override fun onFailure(call: Call, e: IOException) {
                callFailure(callback, e)
            }

            override fun onResponse(call: Call, rawResponse: RawResponse) {
                val response: Response<T>

                // Parse and conversion errors, including an I/O error rethrown by throwIfCaught,
                // are delivered as failures.
                try {
                    response = parseResponse(rawResponse)
                } catch (e: Throwable) {
                    callFailure(callback, e)
                    return
                }

                try {
                    // A non-2xx response, already parsed without a body, reaches the callback as
                    // an HttpException wrapping it. An exception from the callback is only
                    // printed.
                    if (response.isSuccessful) {
                        callback.onResponse(this@OkHttpCall, response)
                    } else {
                        callback.onFailure(this@OkHttpCall, HttpException(response))
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Response<T> = if (runtimeDirector?.isRedirect(4) == true) {
        runtimeDirector!!.invocationDispatch(4, this, EmptyArgs.EMPTY) as Response<T>
    } else {
        // Any Exception, including the already-executed IllegalStateException and a creation
        // failure that is an Exception, is returned as an error Response rather than thrown. A
        // creation failure that is an Error still propagates.
        try {
            synchronized(this) {
                if (executed) {
                    throw IllegalStateException("Already executed.")
                }

                executed = true
            }

            // Handlers hear about a creation failure, then execution stops and no request is sent.
            creationFailure?.let {
                exceptionHandlers.forEach { handler ->
                    handler.onError(it)
                }
                throw it
            }

            if (canceled) {
                rawCall.cancel()
            }

            // Uses the same status handling as the asynchronous path.
            parseResponse(rawCall.execute())
        } catch (e: Exception) {
            Response.error<T>(throwable = e)
        }
    }

    override fun isCanceled(): Boolean {
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector!!.invocationDispatch(7, this, EmptyArgs.EMPTY) as Boolean
        }

        // The volatile flag answers without locking. Otherwise OkHttp's own cancellation state is
        // read under the monitor.
        if (canceled) {
            return true
        } else {
            synchronized(this) { return rawCall.isCanceled() }
        }
    }

    @Synchronized
    override fun isExecuted(): Boolean {
        return if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector!!.invocationDispatch(3, this, EmptyArgs.EMPTY) as Boolean
        } else {
            executed
        }
    }

    @Synchronized
    override fun request(): Request = if (runtimeDirector?.isRedirect(1) == true) {
        runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY) as Request
    } else {
        rawCall.request()
    }

    /** Placeholder body that reports type and length but cannot be read. */
    internal class NoContentResponseBody constructor(
            private val contentType: MediaType?,
            private val contentLength: Long
    ) : ResponseBody() {
        override fun contentType(): MediaType? = if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as MediaType?
        } else {
            contentType
        }

        override fun contentLength(): Long = if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector!!.invocationDispatch(1, this, EmptyArgs.EMPTY) as Long
        } else {
            contentLength
        }

        override fun source(): BufferedSource = if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY) as BufferedSource
        } else {
            // Any attempt to read the body of a Response built by parseResponse ends here.
            throw IllegalStateException("Cannot read raw response body of a converted body.")
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /** Wraps a body and remembers any I/O failure raised while reading it. */
    internal class ExceptionCatchingRequestBody constructor(private val delegate: ResponseBody) : ResponseBody() {

        /**
         * Set by the forwarding source when a read fails and read by throwIfCaught. Only the
         * latest failure is kept.
         */
        var thrownException: IOException? = null
            get() = if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector!!.invocationDispatch(0, this, EmptyArgs.EMPTY) as IOException?
            } else {
                field
            }
            set(value) {
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector!!.invocationDispatch(1, this, arrayOf(value))
                } else {
                    field = value
                }
            }

        override fun contentType(): MediaType? = if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector!!.invocationDispatch(2, this, EmptyArgs.EMPTY) as MediaType?
        } else {
            delegate.contentType()
        }

        override fun contentLength(): Long = if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector!!.invocationDispatch(3, this, EmptyArgs.EMPTY) as Long
        } else {
            delegate.contentLength()
        }

        override fun source(): BufferedSource = if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector!!.invocationDispatch(4, this, EmptyArgs.EMPTY) as BufferedSource
        } else {
            // Each call wraps a new forwarding source around the delegate's source. Reads pass
            // through unchanged, and only an IOException is recorded and then rethrown.
            delegate.source().let {
                (object : ForwardingSource(it) {
                    override fun read(sink: Buffer, byteCount: Long): Long =
                        try {
                            super.read(sink, byteCount)
                        } catch (e: IOException) {
                            thrownException = e
                            throw e
                        }
                }).buffer()
            }
        }

        override fun close() {
            if (runtimeDirector?.isRedirect(5) == true) {
                runtimeDirector!!.invocationDispatch(5, this, EmptyArgs.EMPTY)
            } else {
                // Closing passes to the wrapped body, so closing the wrapper releases the
                // underlying connection resources.
                delegate.close()
            }
        }

        @Throws(IOException::class)
        fun throwIfCaught() {
            if (runtimeDirector?.isRedirect(6) == true) {
                runtimeDirector!!.invocationDispatch(6, this, EmptyArgs.EMPTY)
            } else {
                if (thrownException != null) {
                    throw thrownException as IOException
                }
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Shared by every instance whatever its type argument. While it is null, every method runs its
     * normal path.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

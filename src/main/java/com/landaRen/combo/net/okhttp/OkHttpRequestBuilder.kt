/*
 * Builds an OkHttp Request from a URL string through chained calls that each return this builder.
 * The method and headers go into a Request.Builder, and query parameters go into an
 * HttpUrl.Builder parsed once from the url at construction. request() joins the two, so queries
 * must be added before it is called. post and put convert the body through convert() and store any
 * conversion failure in throwable instead of throwing. Every method first checks m__m: when it is
 * set and isRedirect returns true for that method's index, the call goes to invocationDispatch and
 * its result is returned in place of the body.
 */
package com.landaren.combo.net.okhttp

import com.landaren.combo.net.AbstractRequestBuilder
import com.landaren.combo.net.IConverter
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.net.exception.RequestConvertException
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpRequestBuilder(private val url: String) :
    AbstractRequestBuilder<Any, RequestBody, Request>() {
    private val requestBuilder = Request.Builder()

    /**
     * This is null when url cannot be parsed as an http or https URL; query calls then do nothing,
     * and request() throws HttpParseException.
     */
    private val httpUrlBuilder: HttpUrl.Builder? = url.toHttpUrlOrNull()?.newBuilder()

    //记录暂存的throwable
    internal var throwable: Throwable? = null
        get() {
            // Reads use redirect index 0 and writes use index 1, so both accessors can be routed
            // separately.
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Throwable?
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    fun get(): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as OkHttpRequestBuilder
        }
        requestBuilder.get()
        return this@OkHttpRequestBuilder
    }

    fun put(body: Any): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(9) == true) {
            return runtimeDirector.invocationDispatch(9, this, arrayOf(body)) as OkHttpRequestBuilder
        }
        // A failed conversion is kept in throwable and the chain continues, so the request keeps
        // whatever method it had before, which is GET by default in OkHttp.
        try {
            requestBuilder.put(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this@OkHttpRequestBuilder
    }

    fun removeHeader(key: String): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            return runtimeDirector.invocationDispatch(7, this, arrayOf(key)) as OkHttpRequestBuilder
        }
        requestBuilder.removeHeader(key)
        return this@OkHttpRequestBuilder
    }

    override fun addHeader(key: String, value: String): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf(key, value)) as OkHttpRequestBuilder
        }
        // addHeader appends another value for the same name, while header() and headers() replace
        // existing values.
        requestBuilder.addHeader(key, value)
        return this@OkHttpRequestBuilder
    }

    fun headers(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector.invocationDispatch(6, this, arrayOf(pairs)) as OkHttpRequestBuilder
        }
        for (header in pairs) {
            // A null value is sent as an empty header rather than being skipped.
            requestBuilder.header(header.first, header.second ?: "")
        }
        return this@OkHttpRequestBuilder
    }

    override fun convert(value: Any): RequestBody {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(11) == true) {
            return runtimeDirector.invocationDispatch(11, this, arrayOf(value)) as RequestBody
        }
        if (value is RequestBody) return value
        // The converter is looked up by the exact runtime class, so a subclass of a registered
        // type does not match. With no converter, the value is serialized by JSONHelper into an
        // application/json UTF-8 body. A registered converter that returns null raises
        // RequestConvertException.
        val converter = NetClient.typeConverter[value::class.java] as IConverter.RequestBodyConverter<Any>?
        return converter?.convert(value) ?: (if (converter == null) JSONHelper.toJSONString(value).toRequestBody(
            "application/json; charset=UTF-8".toMediaType()
        ) else throw RequestConvertException("convert failed: result is null"))
    }

    override fun header(key: String, value: String): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf(key, value)) as OkHttpRequestBuilder
        }
        requestBuilder.header(key, value)
        return this@OkHttpRequestBuilder
    }

    override fun post(body: Any): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(10) == true) {
            return runtimeDirector.invocationDispatch(10, this, arrayOf(body)) as OkHttpRequestBuilder

        }
        try {
            requestBuilder.post(convert(body))
        } catch (e: Exception) {
            throwable = e
        }
        return this@OkHttpRequestBuilder
    }

    override fun queries(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(3, this, arrayOf(pairs)) as OkHttpRequestBuilder
        }
        for (param in pairs) {
            // addQueryParameter appends, so a repeated key produces repeated parameters. A null
            // value adds the key without a value.
            httpUrlBuilder?.addQueryParameter(param.first, param.second)
        }
        return this@OkHttpRequestBuilder
    }

    override fun query(key: String, value: String): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf(key, value)) as OkHttpRequestBuilder
        }
        httpUrlBuilder?.addQueryParameter(key, value)
        return this@OkHttpRequestBuilder
    }

    override fun request(): Request {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(12) == true) {
            return runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as Request
        }
        // The URL is rebuilt on every call, so queries added after an earlier request() appear in
        // the next one.
        return httpUrlBuilder?.build()?.let {
            requestBuilder.url(it).build()
        } ?: kotlin.run { throw HttpParseException("url parse error: $url") }
    }

    override fun sortQueries(vararg pairs: Pair<String, String?>): OkHttpRequestBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(13) == true) {
            return runtimeDirector.invocationDispatch(13, this, arrayOf(pairs)) as OkHttpRequestBuilder

        }
        // Pairs are sorted by key with case-sensitive String.compareTo. For example, ("b","1"),
        // ("a","2") is appended as a=2&b=1 after any queries already added.
        pairs.sortWith(Comparator { o1, o2 ->
            o1.first.compareTo(o2.first)
        })
        return queries(*pairs)
    }

    companion object {
        /**
         * This is null by default, and every method then runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

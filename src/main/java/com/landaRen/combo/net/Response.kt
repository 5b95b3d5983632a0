/*
 * Immutable result of a call that bundles the raw OkHttp response, the converted body and any
 * throwable. The private constructor allows creation only through success or error. When no raw
 * response exists, the accessors return neutral values: code -1, message "", empty headers and
 * isSuccessful false. Instance accessors and the companion factories all read the same companion
 * m__m, and a redirected index takes its result from invocationDispatch. Indices 0 and 1 are used
 * both by the factories and by the rawResponse and body getters.
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Headers

class Response<T> private constructor(
    // 原始 okhttp 返回
    private val rawResponseField: okhttp3.Response?,
    // 返回主体
    private val bodyField: T?,
    // 请求是否发生异常
    private val throwableField: Throwable?
) {

    val rawResponse: okhttp3.Response?
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, emptyArray<Any>()) as okhttp3.Response?
                }
            }
            return rawResponseField
        }

    @Suppress("UNCHECKED_CAST")
    val body: T?
        get() {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, emptyArray<Any>()) as T?
                }
            }
            return bodyField
        }

    val throwable: Throwable?
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this, emptyArray<Any>()) as Throwable?
                }
            }
            return throwableField
        }

    /**
     * the response is 200-299.
     */
    val isSuccessful: Boolean
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this, emptyArray<Any>()) as Boolean
                }
            }
            return rawResponseField?.isSuccessful ?: false
        }

    /**
     * HTTP status code.
     */
    fun code(): Int {
        m__m?.let {
            if (it.isRedirect(3)) {
                return it.invocationDispatch(3, this, emptyArray<Any>()) as Int
            }
        }
        return rawResponseField?.code ?: -1
    }

    /**
     * HTTP status message
     */
    fun message(): String {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, emptyArray<Any>()) as String
            }
        }
        return rawResponseField?.message ?: ""
    }

    fun headers(): Headers {
        m__m?.let {
            if (it.isRedirect(5)) {
                return it.invocationDispatch(5, this, emptyArray<Any>()) as Headers
            }
        }
        return rawResponseField?.headers ?: Headers.headersOf()
    }

    public override fun toString(): String {
        m__m?.let {
            if (it.isRedirect(7)) {
                return it.invocationDispatch(7, this, emptyArray<Any>()) as String
            }
        }
        // Kotlin's toString on a nullable value returns the text "null" when there is no raw
        // response.
        return rawResponseField.toString()
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Create a successful function response
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> success(body: T?, rawResponse: okhttp3.Response): Response<T> {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, arrayOf(body, rawResponse)) as Response<T>
                }
            }
            // A raw response outside 200-299 makes success throw IllegalArgumentException, so
            // every Response built here reports isSuccessful true.
            require(rawResponse.isSuccessful) { "rawResponse must be successful response" }
            return Response(rawResponse, body, throwableField = null)
        }

        /**
         * Create an error function response
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> error(rawResponse: okhttp3.Response? = null, throwable: Throwable? = null): Response<T> {
            m__m?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, arrayOf(rawResponse, throwable)) as Response<T>
                }
            }
            // Neither argument is required. error(raw 500 response) gives code 500 with a null
            // body, while error() gives code -1, message "" and a null throwable.
            return Response(rawResponse, bodyField = null, throwable)
        }
    }
}

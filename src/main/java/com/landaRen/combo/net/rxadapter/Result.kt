package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response

/**
 * Retrofit's adapter Result over the SDK's Response: either a response or the error of the call.
 * An error Result answers response() with an error Response that has no raw response.
 */
class Result<T> private constructor(private val response: Response<T>?, private val error: Throwable?) {

    fun response(): Response<T> = response ?: Response.error(null, error)

    fun error(): Throwable? = error

    fun isError(): Boolean = error != null

    companion object {
        @JvmStatic
        fun <T> error(error: Throwable): Result<T> = Result(null, error)

        @JvmStatic
        fun <T> response(response: Response<T>): Result<T> = Result(response, null)
    }
}

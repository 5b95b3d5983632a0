package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response

/**
 * A response with a non-2xx status, carrying its code and message.
 */
class HttpException(private val response: Response<*>) :
    RuntimeException("HTTP " + response.code() + " " + response.message()) {

    fun code(): Int = response.code()

    fun message(): String = response.message()

    fun response(): Response<*> = response
}

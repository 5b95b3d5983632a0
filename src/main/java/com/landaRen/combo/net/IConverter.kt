/*
 * Converts a value from F to T, possibly returning null. A Factory must supply response-body
 * converters, while request-body conversion defaults to none by returning null.
 */
package com.landaren.combo.net

import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.IOException
import java.lang.reflect.Type

interface IConverter<F, T> {
    @Throws(IOException::class)
    fun convert(value: F): T?
    interface Factory {
        fun requestBodyConverter(type: Type?): IConverter<*, RequestBody>? = null
        fun responseBodyConverter(type: Type): IConverter<ResponseBody, *>?
    }
    abstract class RequestBodyConverter<F> : IConverter<F, RequestBody>
    abstract class ResponseBodyConverter<T> : IConverter<ResponseBody, T>
}

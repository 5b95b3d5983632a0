/*
 * Holds two response-body converters: one parses JSON into T through a Gson TypeAdapter, and the
 * other returns the raw body text. When its own m__m redirects index 0, each converter hands the
 * body to invocationDispatch instead.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.ResponseBody

object Converters {

    /**
     * 返回体转化器实现
     */
    class GsonResponseConverter<T>(
        @JvmField val typeAdapter: TypeAdapter<T>,
        @JvmField val gson: Gson
    ) : IConverter.ResponseBodyConverter<T>() {

        @Suppress("UNCHECKED_CAST")
        override fun convert(value: ResponseBody): T {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, arrayOf(value)) as T
                }
            }
            // use closes the ResponseBody on every exit, including when read or the trailing check
            // throws.
            value.use { value ->
                val jsonReader: JsonReader = gson.newJsonReader(value.charStream())
                val result: T = typeAdapter.read(jsonReader)
                // After the first top-level value the reader must be at the end of the document,
                // so a body such as {"a":1}{"b":2} fails rather than silently dropping the second
                // object.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                return result
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * 返回值实际为string
     */
    object StringResponseConverter : IConverter.ResponseBodyConverter<String>() {

        override fun convert(value: ResponseBody): String {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, arrayOf(value)) as String
                }
            }
            return value.string()
        }

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Encodes request bodies as JSON using the shared getGson instance.
 */
package net.valnelor

import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Converter
import utils.getGson

internal class JsonRequestBodyConverter<T>(private val typeToken: TypeToken<T>) : Converter<T, RequestBody> {

    companion object {

        /**
         * Parsed once and reused for every request body.
         */
        @JvmStatic
        private val mediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()
    }

    override fun convert(value: T?): RequestBody =
        RequestBody.create(mediaType, getGson().toJson(value))
}

/*
 * A Retrofit converter factory that supplies JSON converters for every response type and every
 * request type. It passes withoutRetApiException on to each response converter.
 */
package net.valnelor

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class ApiConverterFactory(val withoutRetApiException: Boolean = false) : Converter.Factory() {

    /**
     * Never returns null, so Retrofit never consults a factory registered after this one.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> = JsonResponseBodyConverter(
        TypeToken.get(type),
        withoutRetApiException
    )

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>?,
        methodAnnotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody> = JsonRequestBodyConverter(TypeToken.get(type))
}

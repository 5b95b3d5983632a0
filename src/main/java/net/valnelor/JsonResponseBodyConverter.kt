package net.valnelor

import app.error.ApiException
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import okhttp3.ResponseBody
import retrofit2.Converter
import utils.getGson

/**
 * Reads the body with Gson. Unless withoutRetApiException is set, a BaseEntity reply whose retcode
 * is not 0 is thrown as ApiException.
 */
internal class JsonResponseBodyConverter<T>(
    private val typeToken: TypeToken<T>,
    private val withoutRetApiException: Boolean
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? {
        val result: T? = value.use { getGson().fromJson<T>(it.string(), typeToken.type) }
        if (!withoutRetApiException && result is BaseEntity<*> && result.retCode != 0) {
            throw ApiException(result.retCode, result.msg)
        }
        return result
    }
}

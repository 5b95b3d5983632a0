/*
 * Runs a suspending API call on the IO dispatcher and turns its BaseResponse into a Result, either
 * Success with the payload or Error.
 */
package com.landaRen.support.http

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.common.BaseResponse

object APIUtils {

    /** 在IO线程执行请求，捕获异常并包装为Result */
    suspend fun <T> wrap(
        call: suspend CoroutineScope.() -> BaseResponse<T>
    ): Result<T?> {
        return withContext(Dispatchers.IO) {
            try {
                val data = call.invoke(this)
                if (data.isSuccess()) {
                    Result.Success(data.data)
                } else {
                    // A response that is not a success becomes an APIException carrying retCode
                    // and message(); anything thrown is returned as Error too.
                    Result.Error(APIException(data.retCode, data.message()))
                }
            } catch (e: Throwable) {
                Result.Error(e)
            }
        }
    }
}

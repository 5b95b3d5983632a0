/*
 * Gson maps the server's retcode/message/data envelope into this class. Both message and data can
 * be null.
 */
package com.landaren.sdk.payplatform.network

import com.google.gson.annotations.SerializedName

/**
 * 服务端映射实体
 */
class RemoteResponse<T>(
    @SerializedName("retcode")
    val retCode: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: T?,
) {
    /**
     * retCode 为 0 时请求成功
     */
    fun isSuccess(): Boolean {
        // Any other code is a failure, and on success data may still be null.
        return retCode == 0
    }
}

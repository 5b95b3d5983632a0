/*
 * A generic envelope for API replies: retcode, success flag and message wrap a data payload of
 * type T, which has no default.
 */
package com.landaren.sora.sdk.abtest.bean

import com.google.gson.annotations.SerializedName

data class ResponseBean<T>(
    @SerializedName("retcode")
    val code: Int = 0,
    @SerializedName("success")
    val isSuccess: Boolean = false,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("data")
    val data: T
)

/*
 * Gson model of a server reply that wraps a typed data payload with two status codes and two
 * message fields.
 */
package com.landaren.combo.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
        @Expose
        @SerializedName("retcode")
        val retCode: Int,
        @Expose
        @SerializedName("code")
        val code: Int,
        @Expose
        @SerializedName("msg")
        private val describe: String?,
        @Expose
        @SerializedName("message")
        private val message: String?,
        @Expose
        @SerializedName("data")
        val data: T?
) {
    companion object {
        const val SUCCESS = 200

        const val RET_SUCCESS = 0
    }

    /**
     * Either convention counts as success: retcode 0 or code 200, e.g. retcode 5 with code 200
     * still succeeds.
     */
    fun isSuccess(): Boolean {
        return retCode == RET_SUCCESS || code == SUCCESS
    }

    fun message(): String {
        return message ?: describe ?: ""
    }
}

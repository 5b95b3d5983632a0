/*
 * Server wallet status: message, wallet code read from status_new, and total-time code.
 */
package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class WalletStatus(
        val msg: String,
        @SerializedName("status_new")
        val status: Int,
        val total_time_status: Int
)

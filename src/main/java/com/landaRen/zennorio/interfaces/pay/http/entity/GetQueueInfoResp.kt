/*
 * Response holding a list of QueueInfo entries read from the Gson key queue_info.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GetQueueInfoResp(
    @SerializedName("queue_info")
    val queueInfo: List<QueueInfo>

)

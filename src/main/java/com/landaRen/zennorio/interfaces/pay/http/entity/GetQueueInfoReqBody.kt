/*
 * Request body naming one item and the queue types wanted, under the Gson keys item_id and
 * queue_types.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GetQueueInfoReqBody(
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("queue_types")
    val queueTypes: List<String>

)

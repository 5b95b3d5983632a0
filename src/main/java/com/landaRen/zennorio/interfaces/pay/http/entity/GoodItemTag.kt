/*
 * Holds one tag with an amount; Gson fills cloudTag from the "cloud_tag" JSON key.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class GoodItemTag(
    val tag: String,
    val amount: Int,
    @SerializedName("cloud_tag")
    val cloudTag: String
)

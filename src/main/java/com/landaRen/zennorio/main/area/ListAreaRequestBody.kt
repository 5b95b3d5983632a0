/*
 * One-field request body; Gson writes bizKey under the JSON name biz_key.
 */
package com.landaren.zennorio.main.area

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ListAreaRequestBody(
    @SerializedName("biz_key")
    val bizKey: String
)

package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @Description: 禁令信息数据类
 */
@Keep
data class ForbiddenInfo(
    @SerializedName("end_time")
    val endTime: Long = 0,
    val reason: String = "",
    val title: String = "",
    @SerializedName("display_reason")
    val displayReason: Int = 0
)

package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 免费时长信息
 */
@Keep
data class FreeTimeInfo(
    @SerializedName("free_time")
    @Expose
    val freeTime: Long? = null,
    @SerializedName("send_freetime")
    @Expose
    val sendFreeTime: Int = 0,
    @SerializedName("over_freetime")
    @Expose
    val overFreeTime: Int = 0,
    @SerializedName("free_time_limit")
    @Expose
    val freeTimeLimit: Int = 0
)

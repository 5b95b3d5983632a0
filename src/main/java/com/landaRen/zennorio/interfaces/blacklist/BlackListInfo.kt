package com.landaren.zennorio.interfaces.blacklist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @Description: 禁令信息数据类
 */
@Keep
data class BlackListInfo(
    @SerializedName("forbidden_info")
    val info: ForbiddenInfo?,
    @SerializedName("is_forbidden")
    val isForbidden: Boolean = true
)

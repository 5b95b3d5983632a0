package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 公告
 * @param  icon String 公告图标
 * @param  words String 公告内容
 * @param  id Long 公告ID
 * @param  endTime Long 公告结束时间
 * @param  fontStyle Int? 公告字体样式
 */
@Keep
data class AnnouncementInfo(
    val icon: String,
    val words: String,
    val id: Long,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("font_style")
    val fontStyle: Int?
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}

package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 插队引导
 */
@Keep
data class QueueGuide(
    val type: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    @SerializedName("bubble_tips_i18n_key")
    val bubbleTipsKey: String
)

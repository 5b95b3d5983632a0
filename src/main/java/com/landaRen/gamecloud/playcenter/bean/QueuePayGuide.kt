/*
 * Carries the queue pay-guide settings that Gson builds from JSON. The open flag is read from the
 * "open_v2" key, and the key fields come from "_i18n_key" names.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueuePayGuide(
    @SerializedName("open_v2")
    val open: Boolean,
    val button_text: String,
    val button_i18n_key: String,
    val tag_text: String,
    val tag_i18n_key: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    @SerializedName("bubble_tips_i18n_key")
    val bubbleTipsKey: String,
)

/*
 * Carries the queue pop-up settings that Gson reads from JSON. Annotated fields are renamed, and
 * priorityOpen comes from "priority_open".
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The fields title, badge and badge_text map by their literal names.
 */
@Keep
data class QueuePopUp(
    val title: String,
    @SerializedName("main_title_i18n_key")
    val titleKey: String,
    @SerializedName("sub_title_i18n_key")
    val subTitleKey: String,
    val badge: Boolean,
    val badge_text: String,
    val badge_i18n_key: String,
    @SerializedName("priority_open")
    val priorityOpen: Boolean,
)

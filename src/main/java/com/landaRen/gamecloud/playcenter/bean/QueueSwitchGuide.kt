/*
 * Gson-mapped switch guide: an open flag plus main and subtitle i18n keys for coin and play-card,
 * whose JSON playcard fields fill the pass properties.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueueSwitchGuide(
    val open: Boolean,
    @SerializedName("coin_main_title_i18n_key")
    val coinMainTitleKey: String,

    @SerializedName("coin_sub_title_i18n_key")
    val coinSubTileKey: String,

    @SerializedName("playcard_main_title_i18n_key")
    val passMainTitleKey: String,

    @SerializedName("playcard_sub_title_i18n_key")
    val passSubtitleKey: String
)

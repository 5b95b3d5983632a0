/*
 * Describes one area entry as Gson reads it from JSON. Each field binds to a snake_case key
 * through SerializedName, while selected is left out of the JSON mapping and lives only in memory.
 */
package com.landaren.zennorio.main.area

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops the code shrinker from renaming or removing this class, which reflection-based Gson
 * binding relies on.
 */
@Keep
data class AreaInfo(
    @SerializedName("biz_key")
    val bizKey: String,
    @SerializedName("game_id")
    val gameId: String,
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("access_key_secret")
    val accessKeySecret: String,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("vendor")
    val vendor: Long,
    @SerializedName("is_pre")
    val isPre: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("name_i18n")
    val i18nKey: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("is_recommend")
    val isRecommend: Boolean,
    @Transient
    var selected: Boolean = false

) {
    companion object {
        const val AREA_STATUS_ONLINE = 0
        const val AREA_STATUS_PREVIEW = 1
        const val AREA_STATUS_CLOSE = 2

        const val AREA_TYPE_ONLINE = 0
        const val AREA_TYPE_LQA = 1
    }
}

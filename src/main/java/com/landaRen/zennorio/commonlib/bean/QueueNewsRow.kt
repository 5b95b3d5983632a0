/*
 * One news entry with a title, banner image, jump type and jump URL, id and news type, using the
 * JSON keys given by SerializedName. Jump type and news type are stored as strings holding enum
 * names, not as enum values. The companion holds a shared FOOTER instance, and the overridden
 * methods consult the m__m hook before running their value logic.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * title and jumpUrl have no defaults and must always be supplied. jumpType and news_type default
 * to the string INVALID, and the other fields default to empty strings.
 */
@Keep
data class QueueNewsRow(
    val title: String,
    @SerializedName("banner_image_url")
    val bannerImageUrl: String = "",
    @SerializedName("jump_type")
    val jumpType: String = QueueNewsRowJumpType.INVALID.name,
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("news_id")
    val newsId: String = "",
    @SerializedName("news_type")
    val news_type: String = QueueNewsType.INVALID.name,
) {

    companion object {
        /**
         * Every field is empty except news_type, which is INVALID. Its jumpType is empty rather
         * than the INVALID default. Because equals compares values, any row built with these same
         * six values is equal to FOOTER.
         */
        val FOOTER = QueueNewsRow(
            title = "",
            bannerImageUrl = "",
            jumpType = "",
            jumpUrl = "",
            newsId = "",
            news_type = QueueNewsType.INVALID.name,
        )

        // Hotfix hook; when set, calls may be redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect("-1517f58f", 13)) {
                return it.invocationDispatch("-1517f58f", 13, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "QueueNewsRow(title=$title, bannerImageUrl=$bannerImageUrl, jumpType=$jumpType, jumpUrl=$jumpUrl, newsId=$newsId, news_type=$news_type)"
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect("-1517f58f", 14)) {
                return it.invocationDispatch("-1517f58f", 14, this, *EmptyArgs.EMPTY) as Int
            }
        }
        // Each empty field adds 0, so FOOTER hashes to the same value as the string INVALID.
        var result = title.hashCode()
        result = 31 * result + bannerImageUrl.hashCode()
        result = 31 * result + jumpType.hashCode()
        result = 31 * result + jumpUrl.hashCode()
        result = 31 * result + newsId.hashCode()
        result = 31 * result + news_type.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect("-1517f58f", 15)) {
                return it.invocationDispatch("-1517f58f", 15, this, other) as Boolean
            }
        }
        if (this === other) return true
        if (other !is QueueNewsRow) return false
        if (title != other.title) return false
        if (bannerImageUrl != other.bannerImageUrl) return false
        if (jumpType != other.jumpType) return false
        if (jumpUrl != other.jumpUrl) return false
        if (newsId != other.newsId) return false
        if (news_type != other.news_type) return false
        return true
    }
}

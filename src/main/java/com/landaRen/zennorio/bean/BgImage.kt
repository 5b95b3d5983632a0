/*
 * Holds a background image's MD5, size and URL, plus a blurred copy's URL and MD5 (JSON keys
 * blur_url, blur_md5) that default to empty strings in Kotlin construction.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class BgImage(
    val md5: String,
    val size: Long,
    val url: String,
    @SerializedName("blur_url")
    val blurUrl: String = "",
    @SerializedName("blur_md5")
    val blurMd5: String = ""
) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}

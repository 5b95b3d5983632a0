/*
 * Gson data class whose single bgImage field is read from the JSON key "bg_image".
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class UIConfig(@SerializedName("bg_image")val bgImage: BgImage)

/*
 * Gson maps the JSON key authorized to isGranted, which defaults to false.
 */
package com.landaren.zennorio.commonlib.bean

import com.google.gson.annotations.SerializedName

data class WebViewPermissionCallbackBean(
    @SerializedName(value = "authorized")
    val isGranted: Boolean = false,
)

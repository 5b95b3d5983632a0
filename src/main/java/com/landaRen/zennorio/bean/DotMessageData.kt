/*
 * Holds four device strings; with no @SerializedName, serialization uses these snake_case property
 * names directly as keys.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class DotMessageData(
    val device_id: String,
    val mac: String,
    val ry_app_id: String,
    val ry_device_type: String
){
    companion object {
        @JvmField
       var m__m: RuntimeDirector? = null

    }
}

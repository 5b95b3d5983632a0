/*
 * Holds one picture item that Gson fills, with snake_case JSON keys mapped onto camelCase fields.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName

class PicEntity {
    var id = 0

    var mode = 0

    /**
     * 通过时间预览
     */
    @SerializedName("preview_time_delta")
    var previewTimeDelta = 0
    var img = ""
    var url = ""

    /**
     * Kept as a string, unlike the integer preview_time_delta above.
     */
    @SerializedName("preview_time_unix")
    var previewTimeUnix = "0"
}

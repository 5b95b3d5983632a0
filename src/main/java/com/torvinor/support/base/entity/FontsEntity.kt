/*
 * One font entry; Gson reads JSON key font_id into fontId, others default empty.
 */
package com.torvinor.support.base.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FontsEntity {

    @SerializedName("font_id")
    @Expose
    var fontId: String = ""

    var name: String = ""

    var url: String = ""

    var md5: String  = ""
}

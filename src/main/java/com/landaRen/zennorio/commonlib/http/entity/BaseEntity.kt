/*
 * Generic wrapper for a response with a status code, a message and a payload of type T.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseEntity<T> {

    var data: T? = null

    @Expose
    @SerializedName("retcode")
    var retCode = 0

    @Expose
    @SerializedName("message")
    val msg: String = ""
}

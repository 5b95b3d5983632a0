/*
 * Gson model of an agreement record with version numbers and protocol strings.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAgreementEntity {

    var id: Long = 0L
    @SerializedName("app_id")
    @Expose
    var appid: Long = 0L
    var language: String? = null

    var major: Long = 0L

    var minimum: Long = 0L
    @SerializedName("create_time")
    @Expose
    var createTime: Long = 0L
    @SerializedName("priv_proto")
    @Expose
    var privProto: String? = null
    @SerializedName("user_proto")
    @Expose
    var userProto: String? = null

}

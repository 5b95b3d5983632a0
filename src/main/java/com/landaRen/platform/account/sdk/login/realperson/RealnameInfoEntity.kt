package com.landaren.platform.account.sdk.login.realperson

import com.google.gson.annotations.SerializedName

/**
 * @description 用户实名信息 实体类
 */
data class RealnameInfoEntity(

    // 身份证号码
    @SerializedName("identity_card")
    val identityCard: String?,

    // 实名姓名
    @SerializedName("name")
    val name: String?,

    // 是否实名
    @SerializedName("realname_status")
    val realnameStatus: Int,

    @SerializedName("realp_status")
    val realpStatus: Int,

    // 是否已经修改过实名信息
    @SerializedName("realname_modified")
    val realnameModified: Boolean
)

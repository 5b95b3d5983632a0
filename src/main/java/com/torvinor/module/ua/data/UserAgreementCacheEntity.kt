/*
 * Serializable Gson cache of show and update flags plus major and minimum version numbers.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserAgreementCacheEntity : Serializable {

    /**
     * 是否需要展示
     */
    @SerializedName("need_show")
    @Expose
    var needShow: Int = 0

    /**
     * 是否协议更新
     */
    @SerializedName("is_update")
    @Expose
    var isUpdate: Boolean = false

    var major: Long = 0L

    var minimum: Long = 0L

    override fun toString(): String {
        return "ProtocolCacheEntity(needShow=$needShow, isUpdate=$isUpdate, major=$major, minimum=$minimum)"
    }
}

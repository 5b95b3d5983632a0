/*
 * Gson wrapper whose protocol object fills userAgreement; the non-null default remains when that
 * key is absent.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserAgreementInfoEntity {

    var modified = false
        private set

    @SerializedName("protocol")
    @Expose
    val userAgreement = UserAgreementEntity()
}

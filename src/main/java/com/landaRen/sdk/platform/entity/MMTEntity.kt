/*
 * Holds a key plus geetest values or an aliData string, with Gson JSON names.
 */
package com.landaRen.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class MMTEntity {
    var key = ""

    @Expose
    @SerializedName("geetest_challenge")
    var geetestChallenge = ""

    @Expose
    @SerializedName("geetest_validate")
    var geetestValidate = ""

    @Expose
    @SerializedName("geetest_seccode")
    var geetestSeccode = ""

    @Expose
    @SerializedName("ali_data")
    var aliData = ""

    /**
     * Because && binds tighter than ||, an empty key alone gives true; otherwise the geetest check
     * and aliData must both report empty.
     */
    val isEmpty: Boolean
        get() = StringUtils.isEmpty(key)
                || StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)
                && StringUtils.isEmpty(aliData)

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

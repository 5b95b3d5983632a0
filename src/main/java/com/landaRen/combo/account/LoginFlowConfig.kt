/*
 * Gson model for the login flow switch, read from the JSON key enable.
 */
package com.landaren.combo.account

import com.google.gson.annotations.SerializedName

data class LoginFlowConfig(
    /**
     * 登录流程开关，默认为 0
     */
    @SerializedName("enable")
    val enable: Int = 0
)

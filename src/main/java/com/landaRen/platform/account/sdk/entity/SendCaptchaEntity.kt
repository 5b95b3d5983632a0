/*
 * Gson-mapped captcha-send reply: sent_new becomes isNew, countdown becomes count, plus a nullable
 * action type.
 */
package com.landaren.platform.account.sdk.entity

import com.google.gson.annotations.SerializedName

data class SendCaptchaEntity(
    @SerializedName("sent_new")
    val isNew: Boolean,
    @SerializedName("countdown")
    val count: Int,
    @SerializedName("action_type")
    val actionType: String?
)

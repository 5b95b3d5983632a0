/*
 * Success carries an isNew flag and a count, while cancelling passes no data.
 */
package com.landaren.platform.account.sdk.callback

/**
 * 发送验证码回调
 */
interface ISendCaptchaCallback {

    fun onSuccess(isNew: Boolean, count : Int)

    fun onFailed(code: Int, msg: String)

    fun onCancel()
}

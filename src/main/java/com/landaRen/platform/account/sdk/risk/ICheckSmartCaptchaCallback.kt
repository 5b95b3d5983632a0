package com.landaren.platform.account.sdk.risk

/**
 * Call back when check the smart geetest
 */
interface ICheckSmartCaptchaCallback {

    /**
     * Call back when check smart geetest success
     */
    fun onSuccess()

    /**
     *  Call back when failed
     *
     * @param code the error code of fail
     * @param msg the error message of fail
     */
    fun onFailed(
        code: Int,
        msg: String
    )
}

package com.landaren.platform.account.sdk.risk

import com.landaren.platform.account.sdk.entity.GeeVerifyEntity

/**
 *  Callback when handle the smart geetest ticket
 */
interface ICreateBySmartCaptchaTicketCallback {

    /**
     *  Call back when the smart geetest ticket handle success
     *
     * @param entity geetest entity
     */
    fun onSuccess(entity: GeeVerifyEntity)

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

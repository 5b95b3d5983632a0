package com.landaren.platform.account.sdk.risk

import com.landaren.platform.account.sdk.entity.LoginEntity

/**
 * Call back when check the risk action has verified.
 */
interface ICheckRiskVerifiedCallback {


    /**
     * Call back when login success
     *
     * @param entity [com.landaren.platform.account.sdk.entity.LoginEntity]
     */
    fun onSuccess(entity: LoginEntity)

    /**
     *  Call back when failed
     *
     * @param code the error code of fail
     * @param msg the error message of fail
     */
    fun onFailed(code: Int, msg: String)

    /**
     * Call back when user cancel the process
     */
    fun onCancel()
}

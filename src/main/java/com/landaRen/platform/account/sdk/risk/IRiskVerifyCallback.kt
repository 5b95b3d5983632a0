package com.landaren.platform.account.sdk.risk

/**
 *  Call back when do risk verify.
 */
interface IRiskVerifyCallback {

    /**
     *  Call back when risk verify success
     */
    fun onSuccess()

    /**
     *  Call back when failed
     *
     * @param code the error code of fail
     * @param msg the error message of fail
     */
    fun onFailed(code: Int, msg: String)

    /**
     *  Call back when cancel
     *
     * @param code the error code of cancel
     */
    fun onCancel(code: Int)

    /**
     * Reports progress between risk stages, apart from the final success, failure or cancel
     * result.
     */
    fun onStageChange(stage: RiskStage)
}

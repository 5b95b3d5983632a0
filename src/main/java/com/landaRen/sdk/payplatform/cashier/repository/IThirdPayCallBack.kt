/*
 * Receives the outcome of a third-party payment: success, failure with a type and code, or
 * cancellation.
 */
package com.landaren.sdk.payplatform.cashier.repository

interface IThirdPayCallBack {
    /**
     * 支付成功
     */
    fun onSuccess(msg: String?, data: String?)

    /**
     * 支付失败
     */
    fun onFailed(type: String, code: String?, msg: String?, data: String? = null)

    fun onCancel(msg: String?, data: String?)

}

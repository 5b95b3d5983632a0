/*
 * A sealed QR payment status that carries a Boolean result through SubStatus. Its only case is
 * success.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import com.landaren.sdk.payplatform.cashier.viewmodel.base.SubStatus

sealed class QRPayStatus(result: Boolean) : SubStatus<Boolean>(result) {

    /**
     * 支付成功
     * @param result Boolean
     * @constructor
     */
    class QRPaySuccess(result: Boolean) : QRPayStatus(result)
}

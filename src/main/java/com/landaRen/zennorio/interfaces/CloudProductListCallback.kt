/*
 * Receives the result of a product-list request: a PayGoodsBean on success, or a message string on
 * failure.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean

@Keep
interface CloudProductListCallback {
    fun onGetSuccess(payGoodsBean: PayGoodsBean)

    fun onGetFailure(message: String)
}

/*
 * Holds product details fixed at construction and, when invoked with per-order values (price, pay
 * type, order id, extra), forwards all of them to temp.pay. It also passes along the current
 * SDKData game data. A redirected index 0 on m__m replaces the call.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayAction(
    private val temp: PlatformTemp?,
    private val gameProductId: String?,
    private val productName: String?,
    private val productDesc: String?,
    private val expend: String?,
    private val currency: String?,
    private val goodsPlat: String?,
    private val bizMeta: String?
) : (String?, Int?, String?, String?) -> Unit {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(
        price: String?,
        payType: Int?,
        orderId: String?,
        extra: String?
    ) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(price, payType, orderId, extra))
                return
            }
        }
        // A null temp makes the call do nothing. The argument order mixes captured and invoked
        // values: for example, price sits between expend and currency. gameData is read at invoke
        // time, not at construction.
        temp?.pay(
            payType,
            gameProductId,
            productName,
            productDesc,
            expend,
            price,
            currency,
            orderId,
            extra,
            goodsPlat,
            bizMeta,
            SDKData.instance.gameData
        )
    }

}

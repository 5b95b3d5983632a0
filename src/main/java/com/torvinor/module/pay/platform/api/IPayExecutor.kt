/*
 * Defines the payment entry points an executor exposes. The long nullable-argument startPay is the
 * only member without a default body, so it is the one an implementer must write.
 * startPay(PayBean) funnels into it, and init and the cloud sub-channel order calls default to
 * doing nothing.
 */
package com.torvinor.module.pay.platform.api

import android.app.Application
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaren.combo.base.IInvokeCallback

interface IPayExecutor {
    /**
     * 初始化的方法
     */
    fun init(context: Application) {
    }

    /**
     * 启动支付流程
     */
    fun startPay(data: PayBean, callback: IInvokeCallback) {
        // Arguments are passed by position, so their order must match the parameter list below.
        // Each bean field goes through unchanged, nulls included.
        startPay(data.amount, data.gameProductId, data.currency, data.productName,
                data.productDesc, data.expend, data.notifyUrl,
                data.priceTier, data.goodsPlat, data.bizMeta, callback)
    }

    fun startPay(amount: Int?,
                 gameProductId: String?,
                 currency: String?,
                 productName: String?,
                 productDesc: String?,
                 expend: String?,
                 notifyUrl: String?,
                 priceTier: String?,
                 goodsPlat: String?,
                 bizMeta: String?,
                 callback: IInvokeCallback)

    /**
     * 云游戏渠道用通用创建订单api
     */

    fun cloudSubChannelCreateOrder(
            subChannelType: String,
            mihoyoOpenId: String,
            specialInfo: String,
            payBean: PayBean,
            callback: IInvokeCallback,
            createOrderSuccess: (CreateOrderV2Entity) -> Unit,
            createOrderFailed: (Int, String) -> Unit,
            createOrderCancel: (String) -> Unit) {
    }

    /**
     * By default neither lambda is invoked, so a caller waiting on a result gets none unless an
     * implementer overrides this.
     */
    fun cloudSubChannelCheckOrder(
            orderId: String,
            checkOrderSuccess: (PayCheckOrderEntity) -> Unit,
            checkOrderFailed: (Int, String) -> Unit) {
    }
}

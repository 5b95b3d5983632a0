/*
 * Declares the cloud sub-channel create-order and check-order calls on top of
 * IPayPlatformModuleInternal. Unlike IPayExecutor's versions, neither has a default body, so every
 * implementer must supply both.
 */
package com.torvinor.module.pay.platform.api

import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IPayPlatformModuleInternal

interface ICloudSubChannelPayModule: IPayPlatformModuleInternal {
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
            createOrderCancel: (String) -> Unit)

    /**
     * Results come back only through the two lambdas: an entity on success, or an Int code and a
     * String message on failure. Unlike order creation, there is no cancel path.
     */
    fun cloudSubChannelCheckOrder(
            orderId: String,
            checkOrderSuccess: (PayCheckOrderEntity) -> Unit,
            checkOrderFailed: (Int, String) -> Unit)

}

/*
 * Declares the internal payment contract. startPay takes separate nullable order fields and
 * reports through an IInvokeCallback. The cloud-game variants take one data string instead. The
 * two boolean checks tell callers whether the payment platform is used, in the normal case and the
 * cloud case.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

/**
 * 支付内部模块
 */
interface IPayPlatformModuleInternal: IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 关闭支付平台
     */
    fun closePayPlatform()

    /**
     * 获取支付平台版本信息
     * @return 获取版本信息
     */
    fun getPayPlatformVersion(): String;

    /**
     * 启动Pay平台接口
     */
    fun startPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    );

    // 请求云游戏平台配置
    fun startRequestPayABTestForCloud();

    /**
     * Pay支付接口
     */
    fun startPayForCloud(data: String, callback: IInvokeCallback)

    /**
     * 获取是否使用Pay支付
     * @return 是|否
     */
    fun didUsePayPlatform(): Boolean

    // 云游戏平台接入
    // 获取是否使用Pay支付
    fun didUsePayPlatFormForCloud(): Boolean

    /**
     * Like startPayForCloud, this takes the whole request as one string plus a callback, not
     * startPay's separate fields.
     */
    fun startPayForBuyGameItem(data: String, callback: IInvokeCallback);
}

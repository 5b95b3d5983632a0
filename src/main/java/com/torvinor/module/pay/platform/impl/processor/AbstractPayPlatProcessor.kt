/*
 * Base payment flow that routes IPayProcessor calls to two collaborators supplied by subclasses:
 * an AB-test manager and a pay executor. Each is created on first use through a lazy delegate, so
 * gatherABTestManager and gatherPayExecutor run at most once and never during construction.
 * AB-test values are read through the manager on every call. Create-order, check-order and pay
 * requests go to the executor with their arguments and callbacks unchanged, so results reach the
 * caller only through those callbacks.
 */
package com.torvinor.module.pay.platform.impl.processor

import android.app.Application
import com.torvinor.module.pay.platform.api.IABTestManager
import com.torvinor.module.pay.platform.api.IPayExecutor
import com.torvinor.module.pay.platform.api.IPayProcessor
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.pay.platform.impl.abtest.AbstractABTestManager
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaren.combo.base.IInvokeCallback

/**
 * 支付流程
 */
abstract class AbstractPayPlatProcessor : IPayProcessor {
    abstract fun gatherABTestManager(): IABTestManager

    abstract fun gatherPayExecutor(): IPayExecutor

    /**
     * The default lazy delegate is synchronized, so concurrent first calls still produce a single
     * manager.
     */
    private val abtestManager by lazy { gatherABTestManager() }
    /**
     * Cast on every read: gatherABTestManager must return an AbstractABTestManager, or each
     * accessor below throws ClassCastException.
     */
    private val abstractABTestManager get() = abtestManager as AbstractABTestManager

    /**
     * These accessors keep no copy, so each call returns the manager's current value.
     */
    fun abTestFoldOther() = abstractABTestManager.abTestFoldOther

    fun abTestCashierId() = abstractABTestManager.abTestCashierId

    fun abTestCashierType() = abstractABTestManager.abTestCashierType

    fun limitInt() = abstractABTestManager.limitInt

    fun blockH5Cashier() = abstractABTestManager.blockH5Cashier

    fun abTestDisableUserMarketing() = abstractABTestManager.abTestDisableUserMarketing
    fun abTestEnablePreload() = abstractABTestManager.abTestEnablePreload

    /**
     * Created on the first forwarded pay call, not when the processor is built.
     */
    private val payExecutor by lazy { gatherPayExecutor() }

    override fun init(application: Application) {
        super.init(application)
    }

    override fun onGameInit() {
        super.onGameInit()
    }

    /**
     * Status and request calls use the IABTestManager interface directly, so they do not depend on
     * the cast.
     */
    override fun didUsePayPlatform(): Boolean {
        return abtestManager.didUsePayPlatform()
    }

    override fun refreshInitStatus() {
        abtestManager.refreshInitStatus()
    }

    /**
     * abTest 请求
     */
    override fun startABTestRequest() {
        abtestManager.startABTestRequest()
    }

    /**
     * 提供三方渠道子渠道侧创单接口
     * @param subChannelType 子渠道类型
     * @param mihoyoOpenId 渠道用户授权后返回的 openId
     * @param specialInfo 渠道渠道特化的透传字段信息
     * @param payBean 支付模块透传参数，具体参数内容请参考 PayBean 说明
     * @param callback 回调
     */
    override fun cloudSubChannelCreateOrder(
        subChannelType: String,
        mihoyoOpenId: String,
        specialInfo: String,
        payBean: PayBean,
        callback: IInvokeCallback,
        createOrderSuccess: (CreateOrderV2Entity) -> Unit,
        createOrderFailed: (Int, String) -> Unit,
        createOrderCancel: (String) -> Unit,
    ) {
        // Nothing is returned here; any outcome has to come back through the callbacks passed on.
        payExecutor.cloudSubChannelCreateOrder(
            subChannelType,
            mihoyoOpenId,
            specialInfo,
            payBean,
            callback,
            createOrderSuccess,
            createOrderFailed,
            createOrderCancel,
        )
    }

    /**
     * 提供三方渠道子渠道侧订单查询接口
     * @param orderId 支付订单id
     * @param checkOrderSuccess 查单结果通过此回调异步返回
     */
    override fun cloudSubChannelCheckOrder(
        orderId: String,
        checkOrderSuccess: (PayCheckOrderEntity) -> Unit,
        checkOrderFailed: (Int, String) -> Unit,
    ) {
        payExecutor.cloudSubChannelCheckOrder(orderId, checkOrderSuccess, checkOrderFailed)
    }

    override fun startPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback,
    ) {
        // Arguments are passed positionally, in the same order in which they were received.
        payExecutor.startPay(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            expend,
            notifyUrl,
            priceTier,
            goodsPlat,
            bizMeta,
            callback
        )
    }

    override fun startPay(data: PayBean, callback: IInvokeCallback) {
        payExecutor.startPay(data, callback)
    }

}

/*
 * Routes payment calls to processors cached by a type string. A caller names a type (game, cloud,
 * cloud item purchase or cloud sub-channel), and getPayProcessor builds that processor on first
 * use and reuses it afterwards, so any state inside a processor carries across calls. Each pay
 * flow first calls Lasion.beginNewPayProcess, then hands either raw parameters or a PayBean parsed
 * from JSON to the processor, together with the callback. The object also holds shared
 * loading-dialog state, driven by showLoading and closeLoading against the SDK's current activity,
 * plus a user-data map behind plain accessors.
 */
package com.torvinor.module.pay.platform

import android.app.Application
import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.pay.platform.api.IPayProcessor
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.pay.platform.impl.CloudBuyGameItemPayPlatProcessor
import com.torvinor.module.pay.platform.impl.CloudPayPlatProcessor
import com.torvinor.module.pay.platform.impl.CloudSubChannelPayProcessor
import com.torvinor.module.pay.platform.impl.GamePayPlatProcessor
import com.torvinor.module.pay.platform.impl.processor.AbstractPayPlatProcessor
import com.torvinor.module.pay.platform.view.ChangeIconProgressDialog
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.utils.JSONHelper
import com.landaren.sdk.payplatform.Lasion
import com.landaren.sdk.payplatform.enum_.PayFromType

object PayPlatformHandler {

    @JvmField var updateUserData: Map<String, Any> = mapOf()


    var currentPayLifeCycleId: String = ""

    var currentPayAmount:Int = 0

    /**
     * At most one dialog is held here: showLoading replaces it, and closeLoading dismisses it but
     * keeps the reference.
     */
    var createOrderProgressDialog: ChangeIconProgressDialog? = null


    /**
     * 用来存储支付处理器的字典，key为支付类型标识，value为对应类型的支付处理器实例。
     */
    private val payProcessorMap: MutableMap<String, IPayProcessor> = mutableMapOf()




    /**
     * 根据传入的 type 参数，生成并返回相应类型的支付处理器实例。
     *
     * 这个方法的核心作用是创建一个支付处理器对象。它根据传入的字符串参数 `type`，
     * 决定返回哪一种具体的支付处理器，比如“GAME类型”的处理器或“CLOUD类型”的处理器。
     * 不支持的类型会抛出 IllegalArgumentException。
     */
    private fun genPayProcessor(type: String): IPayProcessor {
        // The type string picks the processor class; the sub-channel key is the local constant
        // below, and the other keys are PayFromType values.
        return when (type) {
            PayFromType.GAME.value -> GamePayPlatProcessor()
            PayFromType.CLOUD.value -> CloudPayPlatProcessor()
            PayFromType.CLOUD_BUY_GAME_ITEM.value -> CloudBuyGameItemPayPlatProcessor()
            CLOUD_SUB_CHANNEL_PAY -> CloudSubChannelPayProcessor()
            else -> throw IllegalArgumentException("Unsupported payment processor type: $type")
        }
    }

    /**
     * Type key for cloud sub-channel orders, used by genPayProcessor and both cloudSubChannel
     * methods.
     */
    const val CLOUD_SUB_CHANNEL_PAY = "pay_for_cloud_sub_channel"
    /**
     * 获取支付处理器实例的方法
     * 这个方法的主要作用是根据传入的 type 参数，返回相应的支付处理器实例，并确保每个类型的支付处理器都是单例的。
     */
    private fun getPayProcessor(type: String): IPayProcessor {
        // getOrPut builds a processor only when the type is absent, so each type keeps one
        // instance; an unsupported type throws inside genPayProcessor and nothing is stored.
        return payProcessorMap.getOrPut(type) {
            genPayProcessor(type)
        }
    }


    // 获取具体支付处理器代码
    fun getAbstractPayProcessor(type:String?):AbstractPayPlatProcessor{
        // A null type is passed on as an empty string; the cast fails with ClassCastException for
        // a processor that is not an AbstractPayPlatProcessor.
        return getPayProcessor(type.orEmpty()) as AbstractPayPlatProcessor
    }

    /**
     * 初始化支付处理器框架
     * @param context Application 对象，用于初始化支付处理器。
     */
    fun init(context: Application) {
        // Only the cloud processor is created and initialised with the Application here; other
        // types are created lazily on their first call.
        getPayProcessor(PayFromType.CLOUD.value).init(context)
    }

    /**
     * 方法的主要功能是刷新游戏支付处理器的初始化状态。
     */
    fun onGameInit() {
        getPayProcessor(PayFromType.GAME.value).refreshInitStatus()
    }

    /**
     * 启动开启 ABTest
     * @param type 交易类型标识
     */
    fun startABTestRequest(type: String) {
        getPayProcessor(type).startABTestRequest()
    }

    /**
     * 根据传入的 type 参数，返回相应的支付处理器是否可用
     * @param type 交易类型标识
     * @return 判断支付是否可用，true为可用，false为不可用。
     */
    fun didUsePayPlatform(type: String):Boolean{
        // Delegates to the cached processor; an unknown type throws IllegalArgumentException
        // instead of returning false.
        return getPayProcessor(type).didUsePayPlatform()
    }

    /**
     * 关闭支付平台
     */
    fun closePayPlatform() {
        Lasion.closeCashier()
    }

    /**
     * 显示加载动画
     */
    fun showLoading(){
        // runCatching swallows any exception, so a failure to show the dialog never reaches the
        // caller.
        runCatching {
            // A dialog still attached to a window is dismissed first, and only while the activity
            // is neither finishing nor destroyed; the field is then overwritten with a new dialog.
            if (createOrderProgressDialog?.window != null) {
                if (!SDKConfig.instance.activity.isFinishing && !SDKConfig.instance.activity.isDestroyed) {
                    createOrderProgressDialog?.dismiss()
                }
            }
            createOrderProgressDialog = ChangeIconProgressDialog(SDKConfig.instance.activity)
            createOrderProgressDialog?.show()
        }
    }

    /**
     * 关闭加载动画
     */
    fun closeLoading(){
        // Uses the same liveness checks as showLoading; the dismissed dialog stays in the field
        // until showLoading replaces it.
        runCatching {
            if (createOrderProgressDialog?.window != null) {
                if (!SDKConfig.instance.activity.isFinishing && !SDKConfig.instance.activity.isDestroyed) {
                    createOrderProgressDialog?.dismiss()
                }
            }
        }
    }

    /**
     * 开始支付流程的处理方法
     */
    fun startPayFlow(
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
        callback: IInvokeCallback
    ) {
        // The game flow passes its ten values and the callback straight through, with no JSON
        // parsing and no report call, unlike the cloud flows.
        Lasion.beginNewPayProcess()
        getPayProcessor(PayFromType.GAME.value).startPay(
            amount, gameProductId, currency, productName, productDesc, expend, notifyUrl, priceTier, goodsPlat, bizMeta, callback
        )
    }

    /**
     * 用于启动 云游戏 支付流程，处理支付请求并回调结果
     */
    fun startPayFlowForCloud(data: String, callback: IInvokeCallback){
        Lasion.beginNewPayProcess()
        // The begin event and raw data are reported before parsing, so the event is logged even
        // when parsing then fails.
        MDKKibanaReport.payModuleKibanaReport("pay_begin_call", mapOf("msg" to "startPayFlowForCloud", "data" to data), isPayPlatForm = true)
        var payBean = JSONHelper.fromJSON(data, PayBean::class.java)
        // Unparseable data gives a null bean. The flow then stops with -107.
        if (payBean != null) {
            // The raw JSON is kept on the bean, so the cloud processor also receives the original
            // text.
            payBean.data = data
            getPayProcessor(PayFromType.CLOUD.value).startPay(payBean, callback)
        } else {
            callback.callback(-107, "mdk pay failed cause: pay data parse error.", MDKTools.getString("pay_failed_illegal_params"))
        }
    }

    /**
     * 用于启动 云游戏 购买游戏内道具支付流程，处理支付请求并回调结果
     */
    fun startPayForBuyGameItem(data: String, callback: IInvokeCallback){
        Lasion.beginNewPayProcess()
        MDKKibanaReport.payModuleKibanaReport("pay_begin_call", mapOf("msg" to "startPayForBuyGameItem", "data" to data), isPayPlatForm = true)
        var payBean = JSONHelper.fromJSON(data, PayBean::class.java)
        if (payBean != null) {
            // Unlike the cloud flow, the raw JSON is not copied into payBean.data here; parse
            // failure gives the same -107 result.
            getPayProcessor(PayFromType.CLOUD_BUY_GAME_ITEM.value).startPay(payBean, callback)
        } else {
            callback.callback(-107, "mdk pay failed cause: pay data parse error.", MDKTools.getString("pay_failed_illegal_params"))
        }
    }

    /**
     * 用于创建云游戏子渠道支付订单
     */
    fun cloudSubChannelCreateOrder(
        subChannelType: String,
        mihoyoOpenId: String,
        specialInfo: String,
        payBean: PayBean,
        callback: IInvokeCallback,
        createOrderSuccess: (CreateOrderV2Entity) -> Unit,
        createOrderFailed: (code: Int, message: String) -> Unit,
        createOrderCancel: (orderId: String) -> Unit
    ) {
        // Results come back through the success, failure and cancel lambdas; callback is passed
        // along with them to the sub-channel processor.
        getPayProcessor(CLOUD_SUB_CHANNEL_PAY).cloudSubChannelCreateOrder(subChannelType, mihoyoOpenId, specialInfo, payBean, callback, createOrderSuccess, createOrderFailed, createOrderCancel)
    }

    /**
     * 用于查询云游戏支付订单支付结果
     */
    fun cloudSubChannelCheckOrder(
        orderId: String,
        checkOrderSuccess: (orderResultEntity: PayCheckOrderEntity) -> Unit,
        checkOrderFailed: (code: Int, message: String) -> Unit
    ) {
        // The query result arrives in checkOrderSuccess or checkOrderFailed, through the same
        // cached sub-channel processor used for order creation.
        getPayProcessor(CLOUD_SUB_CHANNEL_PAY).cloudSubChannelCheckOrder(orderId, checkOrderSuccess, checkOrderFailed)
    }


    fun getUpdateUserData(): Map<String, Any> {
        return updateUserData
    }

    /**
     * Setting replaces the whole map rather than merging into it.
     */
    fun setUpdateUserData(data:Map<String,Any>){
        updateUserData = data
    }

}

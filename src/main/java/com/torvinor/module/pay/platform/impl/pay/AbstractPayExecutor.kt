/*
 * Runs an in-app payment from the game's request through pre-checks, order creation and hand-off
 * to the Lasion cashier. startPay enters startPayFlowInner, which stamps a fresh lifecycle id and
 * amount on PayPlatformHandler, rejects the call when no activity is set or the account
 * mismatches, starts a web preload, and then chains checkState and checkRealName before the order
 * flow runs. startCreateOrderFlow feeds the subclass's gatherCreateOrderInfo observable into
 * startCreateOrderRequest, whose success path passes through executePayLimit's optional warning
 * dialog; realPay then configures the cashier and calls Lasion.startPay. Each concrete method
 * first asks the shared companion runtimeDirector whether its index is redirected, and if so
 * forwards its arguments and returns.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.PayPlatformTracker
import com.torvinor.module.pay.platform.api.IPayExecutor
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.bind.BindManager
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.passport.PassportBridge
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaRen.support.http.ZennoRioException as APIException
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.account.sdk.callback.ICheckRealNameCallback
import com.landaren.sdk.payplatform.Lasion
import com.landaren.sdk.payplatform.caller.CustomPayInfo
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.enum_.PayFromType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import rx.Observable

/**
 * Base class for executors that differ only in how they build the order request. payFromType is
 * the source tag sent to tracking and Kibana reports and placed in CustomPayInfo. It also selects
 * the processor whose settings configure the cashier, and it decides whether a token-invalid order
 * error shows a dialog.
 */
abstract class AbstractPayExecutor(@JvmField val payFromType: String) : IPayExecutor {

    /**
     * 支付下单接口
     */
    abstract fun gatherCreateOrderInfo(
        currency: String?,
        amount: Int?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        goodsPlat: String?,
        bizMeta: String?
    ): Observable<CreateOrderV2Entity>?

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
        callback: IInvokeCallback
    ) {
        // Public entry point. Unless index 0 is redirected, it passes every argument unchanged to
        // startPayFlowInner, so all gating logic lives there.
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(
                0, this, arrayOf(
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
            )
            return
        }
        startPayFlowInner(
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

    /**
     * Gates the payment in a fixed order: lifecycle bookkeeping, activity check, account mismatch,
     * web preload, then checkState and checkRealName. Each rejection returns at once through
     * callback, so at most one failure result is delivered per attempt from this stage.
     */
    private fun startPayFlowInner(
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
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(
                1, this, arrayOf(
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
            )
            return
        }
        ComboLog.d("startPayFlow")
        // A new id is built for every attempt as deviceId, an underscore, then a random UUID. It
        // overwrites the id of any earlier attempt, and realPay later hands this current value to
        // Lasion.startPay.
        PayPlatformHandler.currentPayLifeCycleId = "${SDKInfo.deviceId()}_${UUID.randomUUID()}"
        // A null amount is recorded as 0.
        PayPlatformHandler.currentPayAmount = amount ?: 0
        PayPlatformTracker.reportEvent("game_sdk", payFromType = payFromType)

        // The activity check comes before the mismatch check, and the mismatch check is handed
        // MDKConfig's activity.
        if (MDKTools.isActivityEmpty()) {
            val msg = MDKTools.getString("pay_failed_illegal_params")
            // Both early rejections use -107 and pass a localized message as the third argument.
            // No preload has started yet, so unlike the later failures these do not call
            // clearPreloadWeb.
            callback.callback(-107, "mdk pay failed cause: please init firest.", msg)
            return
        }

        // 账号校验
        if (AccountMismatchChecker.isMismatch(MDKConfig.getInstance().activity)) {
            val msg = MDKTools.getString("pay_failed_invalid_account")
            callback.callback(-107, "mdk pay failed cause: account id mismatch.", msg)
            return
        }

        // 预加载
        Lasion.startWebPreload(ComboApplication.getContext())

        // 状态校验
        checkState(callback) {
            // checkRealName runs only inside checkState's action, so real-name verification starts
            // only after init, login and guest binding have passed. PayFlowInnerRunner carries all
            // the order arguments and serves as the action that runs once verification succeeds.
            checkRealName(
                callback,
                PayFlowInnerRunner(
                    this,
                    productName,
                    callback,
                    amount,
                    gameProductId,
                    currency,
                    productDesc,
                    expend,
                    notifyUrl,
                    priceTier,
                    goodsPlat,
                    bizMeta
                )
            )
        }
    }

    /**
     * Builds the order request through the subclass and wires success, error and cancel handlers
     * into startCreateOrderRequest. gatherCreateOrderInfo takes its parameters in a different
     * order (currency, amount, productId, then notifyUrl, priceTier, expend), so any edit to
     * either signature must keep these positions aligned.
     */
    internal fun startCreateOrderFlow(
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
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(
                6, this, arrayOf(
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
            )
            return
        }
        startCreateOrderRequest(
            gatherCreateOrderInfo(
                currency,
                amount,
                gameProductId,
                productName,
                productDesc,
                notifyUrl,
                priceTier,
                expend,
                goodsPlat,
                bizMeta
            ),
            StartCreateOrderFlowEntity(
                gameProductId,
                this,
                productName,
                priceTier,
                amount,
                callback
            ),
            StartCreateOrderFlowError(callback, this),
            StartCreateOrderCancelled(callback, this)
        )
    }

    /**
     * Checks init state, then a logged-in account, then the account type. action runs
     * synchronously only when all three pass. A null callback means a failure is only logged or
     * toasted and the caller gets no result. Both failures also clear the web preload.
     */
    fun checkState(callback: IInvokeCallback?, action: () -> Unit) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(callback, action))
            return
        }
        if (!InitManager.isInit()) {
            if (null != callback) {
                val msg = MDKTools.getString("pay_failed_system_exception")
                callback.callback(-107, "mdk pay failed cause: 请先初始化.", msg)
            }
            LogUtils.e("未初始化")
            clearPreloadWeb()
            return
        }
        if (null == MDKAccountManager.getCurrentAccount()) {
            if (null != callback) {
                val msg = MDKTools.getString("pay_failed_login_required")
                callback.callback(-107, "mdk pay failed cause: 请先登录.", msg)
            }
            // The login toast appears only when no plugin UI is registered.
            if (!ReplaceableUIManager.hasRegisterPluginUi) {
                ToastUtils.show(MDKTools.getString("login_first"))
            }
            clearPreloadWeb()
            return
        }

        // The account is read again here. A guest account returns without running action, and
        // CheckStateCallback receives action and callback so the flow can continue or fail after
        // the bind prompt.
        MDKAccountManager.getCurrentAccount()?.let {
            // 游客账号需先绑定手机
            if (it.type == 3) {
                MDKKibanaReport.payModuleKibanaReport(
                    "pay_check_before_start",
                    mapOf("msg" to "pay check guest pay"),
                    isPayPlatForm = true
                )
                BindManager.getInstance().guestBindPhone(
                    CheckStateCallback(action, callback, this),
                    MDKTools.getString("pay_bind_notice")
                )
                return
            }
        }

        action()
    }

    /**
     * Returns the names of empty required parameters, each followed by "、". Only productName is
     * checked, so the result is either "" for valid input or "productName、".
     */
    fun checkPayParams(productName: String?): String {
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector?.invocationDispatch(4, this, arrayOf(productName)) as String
        }
        val errorParams = StringBuilder()
        if (TextUtils.isEmpty(productName)) {
            errorParams.append("productName、")
        }
        return errorParams.toString()
    }

    /**
     * Takes one of two paths. With passport enabled, the passport platform's real-name check
     * drives the flow through the callback object below. Otherwise an autoLogin request is sent
     * with the current uid and token, each replaced by "" when there is no account, and
     * CheckRealNameSubscriber receives the result.
     */
    fun checkRealName(callback: IInvokeCallback?, action: () -> Unit) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(callback, action))
            return
        }
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.checkRealName(
                ComboApplication.getCurrentActivity(),
                object : ICheckRealNameCallback {
                    private var runtimeDirector: RuntimeDirector? = null

                    // Only records tracking and a Kibana report. It opens no UI and sends no
                    // result.
                    override fun onStart() {
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector?.invocationDispatch(0, this, arrayOf())
                            return
                        }
                        MDKInternalTracker.traceRealName(1, 16)
                        MDKKibanaReport.payModuleKibanaReport(
                            "pay_check_before_start",
                            mapOf(
                                "msg" to "pay check need real name verify",
                                "pay_from_type" to payFromType
                            ),
                            isPayPlatForm = true
                        )
                    }

                    // Notifies InitManager with the current uid before action resumes the pay
                    // flow.
                    override fun onSuccess() {
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector?.invocationDispatch(1, this, arrayOf())
                            return
                        }
                        MDKInternalTracker.traceRealName(1, 17)
                        InitManager.callRealNameCallback(MDKAccountManager.getCurrentAccount()?.uid)
                        action.invoke()
                    }

                    // Cancellation reports -108 without a localized third argument and drops the
                    // preload.
                    override fun onCancel() {
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector?.invocationDispatch(2, this, arrayOf())
                            return
                        }
                        MDKInternalTracker.traceRealName(1, 18)
                        callback?.callback(
                            -108,
                            "mdk pay cancel: 用户取消实名认证."
                        )
                        clearPreloadWeb()
                    }

                    // Any failure ends with -108 and clears the preload. Codes that PassportBridge
                    // treats as an invalid token also trigger TokenInvalidAction first, with a
                    // toast text derived from code and msg.
                    override fun onFailed(code: Int, msg: String) {
                        if (runtimeDirector?.isRedirect(3) == true) {
                            runtimeDirector?.invocationDispatch(3, this, arrayOf(code, msg))
                            return
                        }
                        MDKInternalTracker.traceRealName(1, 18)
                        MDKKibanaReport.payModuleKibanaReport(
                            "pay_check_before_start",
                            mapOf(
                                "msg" to "pay check refresh account failed",
                                "error_code" to code,
                                "error_msg" to msg,
                                "pay_from_type" to payFromType
                            ),
                            isPayPlatForm = true
                        )
                        if (PassportBridge.isTokenInvalid(code)) {
                            val toastMessage = PassportBridge.toastMessage(code, msg)
                            TokenInvalidAction.invoke(MDKConfig.getInstance().activity, toastMessage, null)
                        }
                        callback?.callback(-108, "mdk pay cancel:check verify request error")
                        clearPreloadWeb()
                    }
                })
            return
        }

        AccountService.autoLogin(
            hashMapOf(
                "uid" to (MDKAccountManager.getCurrentAccount()?.uid ?: ""),
                "token" to (MDKAccountManager.getCurrentAccount()?.token ?: "")
            )
        )
            .subscribe(CheckRealNameSubscriber(action, this, callback))
    }

    /**
     * Shows loading before subscribing and observes results on the Android main thread so the
     * handlers can show dialogs. Loading is closed by the error branch, by executePayLimit before
     * its dialog, or 1 s after realPay launches the cashier.
     */
    fun startCreateOrderRequest(
        observable: Observable<CreateOrderV2Entity>?,
        createOrderSuccess: (CreateOrderV2Entity?) -> Unit,
        createOrderFailed: (error: Int, errorMsg: String?) -> Unit,
        createOrderCancel: (String?) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(
                7,
                this,
                arrayOf(observable, createOrderSuccess, createOrderFailed, createOrderCancel)
            )
            return
        }
        ComboLog.d("startCreateOrderRequest")

        PayPlatformHandler.showLoading()
        PayPlatformTracker.reportEvent("create_channel_order", payFromType = payFromType)
        observable?.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(
                object : SimpleSubscriber<CreateOrderV2Entity>() {
                    private var runtimeDirector: RuntimeDirector? = null

                    // SimpleSubscriber's toast hook is routed to ToastUtils.
                    override fun showToast(msg: String?) {
                        if (runtimeDirector?.isRedirect(2) == true) {
                            runtimeDirector?.invocationDispatch(2, this, arrayOf(msg))
                            return
                        }
                        ToastUtils.show(msg)
                    }

                    // Success does not close loading here. executePayLimit either continues with
                    // loading still shown or closes it before its dialog.
                    // CreateOrderRequestSuccess receives the entity and createOrderSuccess, and
                    // CreateOrderRequestCancel receives createOrderCancel.
                    override fun call(orderInfoEntry: CreateOrderV2Entity?) {
                        if (runtimeDirector?.isRedirect(0) == true) {
                            runtimeDirector?.invocationDispatch(0, this, arrayOf(orderInfoEntry))
                            return
                        }
                        ComboLog.d("startCreateOrderRequest call " + orderInfoEntry.toString())
                        executePayLimit(
                            orderInfoEntry,
                            CreateOrderRequestSuccess(orderInfoEntry, this@AbstractPayExecutor, createOrderSuccess),
                            CreateOrderRequestCancel(createOrderCancel)
                        )
                    }

                    // Classifies the error in priority order: risk alert, goods-platform error,
                    // invalid token, then a generic fallback. Only one of these branches reports
                    // through createOrderFailed.
                    override fun onError(e: Throwable?) {
                        if (runtimeDirector?.isRedirect(1) == true) {
                            runtimeDirector?.invocationDispatch(1, this, arrayOf(e))
                            return
                        }
                        ComboLog.d("startCreateOrderRequest onError " + e.toString())
                        // For a throwable that is not an APIException, the tracked code is the
                        // string "null", because toString on a null Int? yields that text.
                        val apiException = e as? APIException
                        PayPlatformTracker.reportEvent(
                            "create_channel_fail",
                            apiException?.code.toString(),
                            payFromType = payFromType
                        )
                        MDKKibanaReport.payModuleKibanaReport(
                            "pay_create_order",
                            mapOf(
                                "msg" to "create order failed",
                                "error_msg" to e.toString(),
                                "pay_from_type" to payFromType
                            ),
                            isPayPlatForm = true
                        )
                        // Loading is closed before any alert or token dialog so that it does not
                        // cover them.
                        PayPlatformHandler.closeLoading()
                        if (apiException != null) {
                            // Risk or AI rejections show a native alert with the server's
                            // description and also report failure with the server code.
                            if (apiException.isAi || apiException.isPayRisk) {
                                CommonUIManager.showDefaultNativeAlert(
                                    apiException.describe,
                                    MDKTools.getString("tips_ok"),
                                    true
                                )
                                createOrderFailed(apiException.code, apiException.describe)
                                return
                            }
                            if (apiException.isGoodsPlatformError) {
                                createOrderFailed(apiException.code, apiException.describe)
                                return
                            }
                            // Cloud source types report failure directly with no dialog. Other
                            // types clear the passport's logged account and run
                            // TokenInvalidAction, with CreateOrderRequestFailure holding
                            // createOrderFailed and the exception for later use.
                            if (apiException.isTokenInvalidWhenPay) {
                                if (payFromType == PayFromType.CLOUD.value ||
                                    payFromType == PayFromType.CLOUD_BUY_GAME_ITEM.value
                                ) {
                                    // 云支付不出弹窗
                                    createOrderFailed(apiException.code, apiException.describe)
                                } else {
                                    // 清除账号信息
                                    if (MDKInternal.isOpenPassport()) {
                                        MDKInternal.passportPlatform()?.let {
                                            it.clearLoggedAccount()
                                        }
                                    }
                                    TokenInvalidAction.invoke(
                                        ComboApplication.getCurrentActivity(),
                                        apiException.describe,
                                        CreateOrderRequestFailure(createOrderFailed, apiException)
                                    )
                                }
                                return
                            }
                        }
                        // Non-API errors and unclassified API errors reach this point and report
                        // -999 with the throwable's message, which may be null.
                        super.onError(e)
                        createOrderFailed(-999, e?.message)
                    }
                }
            )
    }

    /**
     * Pass-through to the IPayExecutor default behind redirect index 14.
     */
    override fun init(application: Application) {
        if (runtimeDirector?.isRedirect(14) == true) {
            runtimeDirector?.invocationDispatch(14, this, arrayOf(application))
            return
        }
        super.init(application)
    }

    /**
     * Pass-through to the interface's bean-based startPay behind redirect index 13. It does not go
     * through startPayFlowInner here.
     */
    override fun startPay(bean: PayBean, callback: IInvokeCallback) {
        if (runtimeDirector?.isRedirect(13) == true) {
            runtimeDirector?.invocationDispatch(13, this, arrayOf(bean, callback))
            return
        }
        super.startPay(bean, callback)
    }

    /**
     * Open so subclasses can add fields. The default carries only payFromType, and realPay builds
     * a new one for every order.
     */
    open fun getCustomPayInfo(): CustomPayInfo {
        if (runtimeDirector?.isRedirect(10) == true) {
            return runtimeDirector?.invocationDispatch(10, this, arrayOf()) as CustomPayInfo
        }
        return CustomPayInfo(payFromType)
    }

    /**
     * Looks up the processor for payFromType once per setting and pushes those settings to the
     * cashier, then sets the user identity. realPay calls this right before Lasion.startPay, so
     * the role, account and token reflect the state at pay time. A missing account id, type or
     * token is sent as "".
     */
    open fun initCashierConfig() {
        if (runtimeDirector?.isRedirect(11) == true) {
            runtimeDirector?.invocationDispatch(11, this, arrayOf())
            return
        }
        Lasion.configCashier(
            abTestCashierId = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).abTestCashierId(),
            blockH5Cashier = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).blockH5Cashier(),
            originLimitInt = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).limitInt(),
            hideBindSubChannel = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).abTestFoldOther(),
            disableUserMarketing = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).abTestDisableUserMarketing(),
            enablePreload = PayPlatformHandler.getAbstractPayProcessor(
                payFromType
            ).abTestEnablePreload()
        )
        Lasion.setUserInfo(
            SDKData.instance.gameData.roleId,
            MHYCombo.accountModule()?.getAccountId() ?: "",
            MHYCombo.accountModule()?.getAccountType() ?: "",
            SDKInfo.channelId.toString(),
            MDKAccountManager.getCurrentAccount()?.token ?: ""
        )
    }

    /**
     * A null, empty or "0" noticeAmount continues at once with loading still visible. Any other
     * value, for example "500", closes loading, formats pay_limit_amount_tips with "500" and shows
     * a confirm dialog. continuePayFlow or cancelPayFlow then runs from the UI handlers.
     */
    fun executePayLimit(
        orderInfoEntry: CreateOrderV2Entity?,
        continuePayFlow: () -> Unit,
        cancelPayFlow: () -> Unit
    ) {
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector?.invocationDispatch(
                8,
                this,
                arrayOf(orderInfoEntry, continuePayFlow, cancelPayFlow)
            )
            return
        }
        ComboLog.d("executePayLimit -->$orderInfoEntry")
        // 没有提示金额或提示金额为 "0" 时直接继续支付
        if (TextUtils.isEmpty(orderInfoEntry?.noticeAmount) ||
            orderInfoEntry?.noticeAmount.equals("0")
        ) {
            continuePayFlow()
        } else {
            PayPlatformHandler.closeLoading()
            val tips = StringUtils.safeFormat(
                MDKTools.getString("pay_limit_amount_tips"),
                orderInfoEntry?.noticeAmount
            )
            val conformButtonText = MDKTools.getString("continue_pay")
            val checkBoxText = MDKTools.getString("no_more_interruptions_today")
            // These two mutable boolean holders are shared by the UI event and both alert actions,
            // so a choice recorded by one is visible to the others.
            val continueFlag = kotlin.jvm.internal.Ref.BooleanRef()
            val checkboxFlag = kotlin.jvm.internal.Ref.BooleanRef()
            val defaultUiImpl = PayLimitUiEvent(
                continueFlag,
                continuePayFlow,
                cancelPayFlow,
                this,
                checkboxFlag
            )
            // The default UI implementation is registered before the alert is shown, so the
            // replaceable UI layer already has it when the dialog needs it.
            ReplaceableUIManager.registerDefaultInterfaceImpl(defaultUiImpl)
            val actionEntity = PayLimitAlertAction(continueFlag, checkboxFlag)
            val checkBoxEntity = PayLimitCheckBoxAction(checkboxFlag)
            // The checkbox is shown only when the order says so, and a null showCheckBox counts as
            // false.
            CommonUIManager.showNativeAlert(
                tips,
                conformButtonText,
                checkBoxText,
                orderInfoEntry?.showCheckBox ?: false,
                true,
                actionEntity,
                checkBoxEntity
            )
            MDKTracker.traceRestriction(1, 1)
        }
    }

    /**
     * Pass-through to the interface default behind redirect index 16.
     */
    override fun cloudSubChannelCheckOrder(
        orderNo: String,
        onSuccess: (PayCheckOrderEntity) -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(16) == true) {
            runtimeDirector?.invocationDispatch(
                16,
                this,
                arrayOf(orderNo, onSuccess, onFailed)
            )
            return
        }
        super.cloudSubChannelCheckOrder(orderNo, onSuccess, onFailed)
    }

    /**
     * Pass-through to the interface default behind redirect index 15.
     */
    override fun cloudSubChannelCreateOrder(
        subChannelId: String,
        productId: String,
        orderNo: String,
        bean: PayBean,
        callback: IInvokeCallback,
        onSuccess: (CreateOrderV2Entity) -> Unit,
        onFailed: (errorCode: Int, errorMsg: String) -> Unit,
        onCancel: (message: String) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(15) == true) {
            runtimeDirector?.invocationDispatch(
                15,
                this,
                arrayOf(
                    subChannelId,
                    productId,
                    orderNo,
                    bean,
                    callback,
                    onSuccess,
                    onFailed,
                    onCancel
                )
            )
            return
        }
        super.cloudSubChannelCreateOrder(
            subChannelId,
            productId,
            orderNo,
            bean,
            callback,
            onSuccess,
            onFailed,
            onCancel
        )
    }

    /**
     * Keeps a preference JSON object keyed by today's yyyyMMdd string, each key holding an array
     * of uids that chose "no more interruptions today". Nothing is written when noTipTodaySelected
     * is false, or when the current uid is already in today's array.
     */
    fun updatePayLimitRecord(noTipTodaySelected: Boolean) {
        if (runtimeDirector?.isRedirect(12) == true) {
            runtimeDirector?.invocationDispatch(
                12,
                this,
                arrayOf(noTipTodaySelected)
            )
            return
        }
        ComboLog.d("updatePayLimitRecord -->$noTipTodaySelected")
        if (!noTipTodaySelected) return
        // Locale.CHINA fixes the digit format. The day boundary follows the default time zone of
        // SimpleDateFormat.
        val df = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val today = df.format(Date(System.currentTimeMillis()))
        val jsonString = PreferenceTools.getString(
            MDKConfig.getInstance().activity,
            "mihoyo_pay_limit_tips_key"
        )
        var jsonObject = JSONObject()
        var tipsJsonArray = JSONArray()
        var exception: JSONException? = null
        // If the stored object parses but has no entry for today, getJSONArray throws after
        // jsonObject has been assigned, so earlier days are kept and a new empty array is filled.
        // If the string itself fails to parse, jsonObject stays empty and the write below replaces
        // the whole stored value.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonObject = JSONObject(jsonString)
                tipsJsonArray = jsonObject.getJSONArray(today)
                // 记录按账号区分：当前账号今日已记录过则不再重复记录
                for (i in 0 until tipsJsonArray.length()) {
                    if (tipsJsonArray[i] == MDKAccountManager.getCurrentAccount()?.uid) {
                        return
                    }
                }
            } catch (e: JSONException) {
                exception = e
            }
            if (exception != null) {
                ComboLog.d("updatePayLimitRecord get array json exception", exception)
            }
        }

        // The whole object is rewritten, so keys from earlier days stay in the preference.
        try {
            // 记录当前账号今日不再提示
            tipsJsonArray.put(MDKAccountManager.getCurrentAccount()?.uid)
            jsonObject.put(today, tipsJsonArray)
            PreferenceTools.saveString(
                MDKConfig.getInstance().activity,
                "mihoyo_pay_limit_tips_key",
                jsonObject.toString()
            )
        } catch (e: JSONException) {
            ComboLog.d("updatePayLimitRecord save array json exception", e)
        }
    }

    /**
     * Builds LasionOrderInfo from the created order and starts the cashier. A missing order
     * number, goods id, item name or price tier becomes "". The amount string is parsed as an Int
     * and falls back to 1: "600" gives 600, while "6.00" or null gives 1.
     */
    internal fun realPay(
        itemName: String?,
        priceTier: String?,
        orderInfoEntry: CreateOrderV2Entity?,
        paySuccess: () -> Unit,
        payFailed: (error: Int, errorMsg: String) -> Unit,
        payCancel: (error: Int, errorMsg: String) -> Unit
    ) {
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector?.invocationDispatch(
                9,
                this,
                arrayOf(itemName, priceTier, orderInfoEntry, paySuccess, payFailed, payCancel)
            )
            return
        }

        val orderInfo = LasionOrderInfo(
            orderInfoEntry?.orderNo ?: "",
            itemName ?: "",
            orderInfoEntry?.amount?.toIntOrNull() ?: 1,
            orderInfoEntry?.goodsId ?: "",
            1,
            priceTier ?: "",
            getCustomPayInfo()
        )

        // Must run before Lasion.startPay so the cashier is configured with the current processor
        // settings and user info.
        initCashierConfig()

        Lasion.startPay(
            MDKConfig.getInstance().activity,
            orderInfoEntry?.jwtToken ?: "",
            PayPlatformHandler.currentPayLifeCycleId,
            orderInfo,
            RealPayCallback(paySuccess, payFailed, payCancel)
        )
        // Loading is closed on the main looper 1 s after the cashier is launched, whatever the
        // payment outcome. This lambda checks redirect index 17 and passes a null receiver.
        Handler(Looper.getMainLooper()).postDelayed({
            if (runtimeDirector?.isRedirect(17) == true) {
                runtimeDirector?.invocationDispatch(17, null, arrayOf())
                return@postDelayed
            }
            PayPlatformHandler.closeLoading()
            ComboLog.w("create order dialog dismiss")
        }, 1000L)
    }

    /**
     * Undoes Lasion.startWebPreload from startPayFlowInner. The pre-check failure paths in
     * checkState and in the real-name callbacks call it.
     */
    internal fun clearPreloadWeb() {
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, arrayOf())
            return
        }
        Lasion.clearPreloadWeb()
    }

    /**
     * One runtimeDirector is shared by every instance. While it is null, each isRedirect check
     * evaluates to false and the local code runs.
     */
    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

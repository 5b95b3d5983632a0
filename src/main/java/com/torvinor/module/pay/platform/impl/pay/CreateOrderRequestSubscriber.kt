/*
 * Receives the create-order response. On success, call logs and reports the entity, then passes it
 * through executor.executePayLimit with wrappers around the success and cancel lambdas. On error,
 * onError logs and reports the failure, closes the loading view, then sorts APIException cases.
 * isAi or isPayRisk errors show an alert first. Goods-platform errors and invalid tokens end
 * either in createOrderFailed or in the token-invalid flow. Anything else goes to the base handler
 * and code -999.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.PayPlatformTracker
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.http.SimpleSubscriber
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.support.http.ZennoRioException as APIException
import com.landaren.combo.support.ToastUtils
import com.landaren.sdk.payplatform.enum_.PayFromType

class CreateOrderRequestSubscriber(
    val executor: AbstractPayExecutor,
    val createOrderSuccess: (CreateOrderV2Entity?) -> Unit,
    val createOrderCancel: (String?) -> Unit,
    val createOrderFailed: (Int, String?) -> Unit,
) : SimpleSubscriber<CreateOrderV2Entity>() {

    override fun onError(e: Throwable?) {
        ComboLog.d("startCreateOrderRequest onError $e")
        // The tracker gets the API code as text, or "null" when the error is not an APIException.
        PayPlatformTracker.reportEvent("create_channel_fail", "${(e as? APIException)?.code}", null, null, executor.payFromType)
        MDKKibanaReport.payModuleKibanaReport(eventName = "pay_create_order", eventMsg = mapOf("msg" to "create order failed", "error_msg" to "$e", "pay_from_type" to executor.payFromType), isPayPlatForm = true)
        // Closed before branching, so every error path dismisses the loading view.
        PayPlatformHandler.closeLoading()
        if (e is APIException && (e.isAi || e.isPayRisk)) {
            CommonUIManager.showDefaultNativeAlert(e.describe, MDKTools.getString("tips_ok"))
            createOrderFailed(e.code, e.describe)
            return
        } else if (e is APIException && e.isGoodsPlatformError) {
            createOrderFailed(e.code, e.describe)
            return
        } else if (e is APIException && e.isTokenInvalidWhenPay) {
            // Cloud pay types report the failure directly and skip the re-login flow.
            if (executor.payFromType == PayFromType.CLOUD.value || executor.payFromType == PayFromType.CLOUD_BUY_GAME_ITEM.value) {
                createOrderFailed(e.code, e.describe)
                return
            }
            if (MDKInternal.isOpenPassport()) {
                MDKInternal.passportPlatform()?.clearLoggedAccount()
            }
            // The logged account is cleared first; CreateOrderRequestError later reports code -108
            // through createOrderFailed.
            TokenInvalidAction.invoke(ComboApplication.getCurrentActivity(), e.describe, CreateOrderRequestError(this, e))
            return
        }
        super.onError(e)
        // Unclassified errors, including a null throwable, fall back to code -999 with the
        // throwable's message.
        createOrderFailed(-999, e?.message)
    }

    override fun showToast(msg: String?) {
        ToastUtils.show(msg)
    }

    override fun call(entity: CreateOrderV2Entity?) {
        ComboLog.d("startCreateOrderRequest call $entity")
        MDKKibanaReport.payModuleKibanaReport(eventName = "pay_create_order", eventMsg = mapOf("msg" to "create order success", "response" to "$entity", "pay_from_type" to executor.payFromType), isPayPlatForm = true)
        // The entity must still pass the executor's pay limit step; the success and cancel
        // wrappers decide which lambda fires.
        executor.executePayLimit(entity, CreateOrderRequestSuccess(entity, executor, createOrderSuccess), CreateOrderRequestCancel(createOrderCancel))
    }
}

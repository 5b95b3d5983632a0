/*
 * Receives the SDK's payment outcomes for one order, forwards each to the account module's pay
 * callback and records it for tracing. Success also reports the purchase to the attribution
 * component, using the amount and product id given at construction. After the caller is notified,
 * tracePay and payModuleKibanaReport log the result, mostly keyed by the SDK proxy's lastOrderId.
 * Each override can instead be dispatched through the static runtimeDirector; the indices are
 * fixed per method and are not in declaration order (onFailedWithCode is 2, onCancel is 3).
 */
package com.landaren.combo.account

import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.callback.PayCallback
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * amount and gameProductId describe the order this instance was created for, and only onSuccess
 * reads them.
 */
internal class MDKCNModulePayCallback(
    private val amount: Int?,
    private val gameProductId: String?,
    private val callback: IAccountModule.IPayCallback,
) : PayCallback {

    override fun onSuccess(payType: Int, orderId: String?, updateUserData: Map<String, Any>) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(
                    0,
                    this,
                    arrayOf(payType, orderId, updateUserData)
                )
                return
            }
        }
        // attributionInternal may be null, in which case no attribution report is sent. A null
        // orderId or product id is reported as an empty string.
        ComboInternal.attributionInternal()?.reportPay(
            mapOf(
                "transactionId" to (orderId ?: ""),
                "currencyAmount" to amount!!.toString(),
                "currencyType" to "CNY",
                "paymentType" to when (payType) {
                    // payType values 1, 2 and 3 map to named payment types; for example, 2 gives
                    // "Wechat", and any other value is reported as "unknown".
                    1 -> "Alipay"
                    2 -> "Wechat"
                    3 -> "Huabei"
                    else -> "unknown"
                },
                "productID" to (gameProductId ?: "")
            )
        )
        callback.onSuccess("miHoYo sdk pay success.", orderId, updateUserData)
        // tracePay gets status 9 on success and 10 for failure, failure with code, and cancel. Its
        // order_no comes from lastOrderId, not from the orderId passed in.
        MDKTracker.tracePay(
            payType,
            9,
            hashMapOf<String, Any>("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId)
        )
        // The report code is 0 here, -107 on failure, and -108 for both cancel and unknown
        // outcomes.
        MDKKibanaReport.payModuleKibanaReport(
            "pay_final_callback",
            mapOf(
                "msg" to "miHoYo sdk pay success",
                "order" to orderId
            ),
            0
        )

    }

    override fun onFailed(payType: Int, desc: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(payType, desc))
                return
            }
        }
        // A plain failure carries no SDK error code, so -999 is passed on; onFailedWithCode
        // forwards the SDK's code instead.
        callback.onFailure(-999, RuntimeException(desc))
        MDKTracker.tracePay(
            payType,
            10,
            hashMapOf<String, Any>("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId)
        )
        MDKKibanaReport.payModuleKibanaReport(
            "pay_final_callback",
            mapOf(
                "msg" to "miHoYo sdk pay failed",
                "order" to MiHoYoSDKProxy.getInstance().lastOrderId,
                "payType" to payType,
                "desc" to desc
            ),
            -107
        )
    }

    override fun onCancel(payType: Int, desc: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(3)) {
                _runtimeDirector.invocationDispatch(3, this, arrayOf(payType, desc))
                return
            }
        }
        callback.onCancel(desc)
        MDKTracker.tracePay(
            payType,
            10,
            hashMapOf<String, Any>("order_no" to MiHoYoSDKProxy.getInstance().lastOrderId)
            )
        MDKKibanaReport.payModuleKibanaReport(
            "pay_final_callback",
            mapOf(
                "msg" to "miHoYo sdk pay cancel",
                "order" to MiHoYoSDKProxy.getInstance().lastOrderId,
                "payType" to payType,
                "desc" to desc
            ),
            -108
        )
    }

    override fun onUnknown(desc: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(4)) {
                _runtimeDirector.invocationDispatch(4, this, arrayOf(desc))
                return
            }
        }
        callback.onUnknown(desc)
        // Unknown outcomes reach the caller and the report, but are not passed to tracePay.
        MDKKibanaReport.payModuleKibanaReport(
            "pay_final_callback",
            mapOf(
                "msg" to "miHoYo sdk pay onUnknown",
                "order" to MiHoYoSDKProxy.getInstance().lastOrderId,
                "desc" to desc
            ),
            -108
        )
    }

    override fun onFailedWithCode(payType: Int, errorCode: Int, desc: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(2)) {
                _runtimeDirector.invocationDispatch(
                    2,
                    this,
                    arrayOf(payType, errorCode, desc)
                )
                return
            }
        }
        // The SDK's errorCode goes to the caller as is, and only tracePay records this outcome.
        callback.onFailure(errorCode, RuntimeException(desc))
        MDKTracker.tracePay(
            payType,
            10,
            hashMapOf<String, Any>(
                "order_no" to MiHoYoSDKProxy.getInstance().lastOrderId
            )
        )
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

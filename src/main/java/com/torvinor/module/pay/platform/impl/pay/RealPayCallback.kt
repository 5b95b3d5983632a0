/*
 * Turns the pay platform's result into one of three lambdas. Success maps directly, and a failure
 * code picks either the failed path or the cancel path.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.framework.utils.ComboLog
import com.landaren.sdk.payplatform.caller.LasionCallBack

class RealPayCallback(
    private val paySuccess: () -> Unit,
    private val payFailed: (Int, String) -> Unit,
    private val payCancel: (Int, String) -> Unit
) : LasionCallBack {
    override fun onFailed(code: Int, msg: String) {
        ComboLog.w("pay platform pay failed $code | $msg")
        // Only 5200 and 7000 count as real failures, and any other code, such as 1, goes to
        // payCancel with its code and message.
        when (code) {
            5200, 7000 -> {
                // real pay failed
                payFailed.invoke(code, msg)
            }

            else -> {
                // cancel pay
                payCancel.invoke(code, msg)
            }
        }
    }

    override fun onSuccess() {
        paySuccess.invoke()
    }
}

/*
 * Turns the result of a platform payment into SdkPayCallback events. The result is logged first,
 * then sorted by return code: 0 reports success with null data, -108 reports cancel, and any other
 * code, positive or negative, reports failure.
 */
package com.landaren.zennorio.cn.combo

import app.log.SoraLog

import com.landaRen.sdk.platform.callback.AbstractCloudPayPlatformCallback
import com.landaren.zennorio.interfaces.SdkPayCallback

internal class PayWithPlatFormCallback(private val callback: SdkPayCallback) :
    AbstractCloudPayPlatformCallback() {
    override fun onPayResult(returnCode: Int, returnMessage: String, data: Any?) {
        SoraLog.log("onPayResult $returnCode $returnMessage $data")
        when (returnCode) {
            0 -> {
                callback.onSuccess(returnCode, returnMessage, null)
            }
            -108 -> {
                callback.onCancel(returnCode, returnMessage)
            }
            else -> {
                callback.onFailed(returnCode, returnMessage)
            }
        }
    }
}

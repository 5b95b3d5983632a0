/*
 * Turns the result of a game-item purchase into SdkPayCallback events. The result is logged first,
 * then sorted by return code: 0 reports success with null data, -108 reports cancel, and every
 * other code reports failure with the SDK's message.
 */
package com.landaren.zennorio.cn.combo

import app.log.SoraLog

import com.landaRen.sdk.platform.callback.AbstractCloudPayPlatformCallback
import com.landaren.zennorio.interfaces.SdkPayCallback

internal class PayForGameItemCallback(private val callback: SdkPayCallback) :
    AbstractCloudPayPlatformCallback() {
    override fun onPayResult(returnCode: Int, returnMessage: String, data: Any?) {
        SoraLog.log("onPayResult $returnCode $returnMessage $data")
        when (returnCode) {
            0 -> {
                // The SDK's data object only reaches the log above and is never passed to the
                // caller.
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

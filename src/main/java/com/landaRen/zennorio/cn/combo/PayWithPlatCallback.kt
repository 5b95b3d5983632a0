/*
 * Passes each CloudPayCallback event to the matching SdkPayCallback method, with its arguments
 * unchanged, so results from payWithPlat reach the caller directly.
 */
package com.landaren.zennorio.cn.combo

import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaren.zennorio.interfaces.SdkPayCallback

internal class PayWithPlatCallback(private val callback: SdkPayCallback) :
    CloudPayCallback {
    override fun onUnknown(msg: String?) {
        callback.onUnknown(msg)
    }

    override fun onSuccess(type: Int, orderNo: String?, statusInfo: MutableMap<String, Any?>?) {
        // The cast is unchecked because of generic type erasure, so the same map instance is
        // passed on, and any null values it holds reach the caller.
        callback.onSuccess(type, orderNo, statusInfo as Map<String, Any>?)
    }

    override fun onFailed(errorCode: Int, errorMsg: String?) {
        callback.onFailed(errorCode, errorMsg)
    }

    override fun onCancel(errorCode: Int, errorMsg: String?) {
        callback.onCancel(errorCode, errorMsg)
    }

    override fun onWechatNotInstall() {
        callback.onWechatNotInstall()
    }
}

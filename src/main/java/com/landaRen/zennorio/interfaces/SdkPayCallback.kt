/*
 * Declares callbacks for payment success, failure, cancellation, missing WeChat and unknown
 * results, reported by an SDK.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import java.io.Serializable

// Sdk 支付结果回调
@Keep
interface SdkPayCallback : Serializable {

    fun onSuccess(type: Int, orderId: String?, updateUserData: Map<String, Any>?)

    fun onFailed(type: Int, desc: String?)

    fun onCancel(type: Int, desc: String?)

    fun onWechatNotInstall()

    fun onUnknown(desc: String?)

    companion object {
        // Key names for an error code and an error message, shared as compile-time constants.
        const val EXCEPTION_ERR_CODE = "errCode"
        const val EXCEPTION_ERR_MSG = "errMsg"
    }
}

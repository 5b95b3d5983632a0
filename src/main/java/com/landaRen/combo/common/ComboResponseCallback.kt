/*
 * Unwraps BaseResponse envelopes into onSuccess with the data or onFailure with the envelope's
 * retCode. A null envelope maps to RESPONSE_NULL and a failed request maps to
 * REQUEST_PROCESS_ERROR. Every outcome is posted to the main thread, so subclasses always handle
 * results there.
 */
package com.landaren.combo.common

import android.os.Handler
import android.os.Looper
import com.landaren.combo.net.CommonCallback

/**
 * 返回格式很统一的网络回调
 * 在绝对必然返回一致格式的请求中会被绑定使用
 */
abstract class ComboResponseCallback<T> : CommonCallback<BaseResponse<T>>() {
    companion object {
        const val RESPONSE_NULL = -1
        const val REQUEST_PROCESS_ERROR = -2
    }

    // request callback 的handler
    private val handler = Handler(Looper.getMainLooper())

    override fun onResponse(response: BaseResponse<T>?) {
        if (response == null) {
            handler.post {
                onFailure(
                    RESPONSE_NULL, RuntimeException("request response is null")
                )
            }
            return
        }

        if (response.isSuccess()) {
            handler.post {
                onSuccess(response.data)
            }
        } else {
            handler.post { onFailure(response.retCode, RuntimeException(response.message())) }
        }
    }

    // 请求过程失败时调用
    override fun onFailure(t: Throwable) {
        handler.post {
            onFailure(REQUEST_PROCESS_ERROR, t)
        }
    }

    /**
     * 请求成功时的回调
     *
     * @param response 返回的数据
     */
    abstract fun onSuccess(response: T?)

    /**
     *
     * @param errCode retCode
     * @param t 失败原因
     */
    abstract fun onFailure(errCode: Int, t: Throwable)
}

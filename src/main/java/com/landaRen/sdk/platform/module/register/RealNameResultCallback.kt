/*
 * Receives real-name results with empty handlers, so neither outcome triggers anything here.
 */
package com.landaRen.sdk.platform.module.register

import com.landaRen.sdk.platform.callback.RealNameCallback

class RealNameResultCallback(private val isRegister: Boolean) : RealNameCallback {
    // 实名认证的结果在此不做处理
    override fun onSuccess() {
    }

    override fun onFailed() {
    }
}

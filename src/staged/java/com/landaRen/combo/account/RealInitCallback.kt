/*
 * Wraps the task's callback and delegates to it. On success it records init success, then forwards
 * only after the notice check; failures pass straight through.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

internal class RealInitCallback(private val outer: RealInitStart) : IAccountModule.IAccountModuleInitCallback by(outer.callback) {
    override fun onSuccess(message: String) {
        // 通知初始化成功
        ComboLoginManager.gameInitSuccess()
        // 检查公告之后再回调成功
        ComboLoginManager.checkNotification {
            // Runs only when checkNotification invokes this block.
            outer.callback.onSuccess(message)
        }
    }

    override fun onFailed(code: Int, e: Exception) {
        outer.callback.onFailed(code, e)
    }
}

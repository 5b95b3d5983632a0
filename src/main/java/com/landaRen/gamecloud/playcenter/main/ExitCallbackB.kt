/*
 * Passing this lets an exit proceed with no reaction; failure codes and exceptions are never
 * logged or rethrown.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.combo.interf.IAccountModule

// 退出回调：成功与失败均不做处理。
class ExitCallbackB : IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {}

    override fun onSuccess(message: String) {}
}

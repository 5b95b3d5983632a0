/*
 * Starts account init: it marks the start in ComboLoginManager, then gives channelImpl a
 * RealInitCallback that wraps this task's callback.
 */
package com.landaren.combo.account

import com.landaren.combo.interf.IAccountModule

internal class RealInitStart(val callback: IAccountModule.IAccountModuleInitCallback) : () -> Unit  {
    override fun invoke() {
        ComboLoginManager.gameInitStart()

        // 调用实际的账号相关初始化函数
        channelImpl.realInit(RealInitCallback(this))
    }
}

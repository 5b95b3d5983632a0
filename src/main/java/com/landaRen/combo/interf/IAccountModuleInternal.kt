package com.landaren.combo.interf

/**
 * 对账号接口的进一步拓展。
 */
interface IAccountModuleInternal : IAccountModule {
    /**
     * 处理登录态失效的情况
     */
    fun invalidLoginState()
}

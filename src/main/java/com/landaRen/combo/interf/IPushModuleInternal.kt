package com.landaren.combo.interf

/**
 * 推送内部模块
 */
interface IPushModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 推送SDK开关配置
     */
    fun pushSwitchConfig(serverConfig: Boolean?)

    /**
     * 设置别名类型
     */
    fun setAliasType(alias: String?)
}

package com.landaren.combo.interf

/**
 * Attribution module that also receives game lifecycle events through IGameLifecycle.
 */
interface IAttributionModule : IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * @param eventName 事件名称
     * @param params 事件参数
     */
    fun reportAttribution(eventName: String, params: Map<String, String>)

    /**
     * Both values are nullable, so either can be passed without the other.
     */
    fun setCpsInfo(registerCps: String?, cps: String?)
}

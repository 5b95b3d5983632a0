/*
 * Supplies four string-to-string maps that name dispatchers and combo modules, each kind with a
 * separate extern set.
 */
package com.landaren.combo.base

/**
 * 方法调用分发产生工厂
 */
interface IComboModuleFactory {
    fun loadDispatchers(): HashMap<String, String>
    fun loadComboModules(): HashMap<String, String>
    fun loadExternDispatchers(): HashMap<String, String>
    fun loadExternModules(): HashMap<String, String>
}

package com.landaren.combo.framework.base

/**
 * Both maps go from a name to a class name that ModulesManagerImpl instantiates by reflection.
 */
interface IModuleFactoryAdapter {

  // 加载 support 模块
  fun loadComboModules(): Map<String, String>

  // 加载 support 执行器
  fun loadDispatchers(): Map<String, String>
}

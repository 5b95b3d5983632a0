package com.landaren.combo.framework.base

import java.util.concurrent.ConcurrentHashMap

/**
 *
 * 模块管理接口
 */
interface IModulesManagerInterface<Module, Dispatch> {

  /**
   * 按模块名获取模块
   */
  fun loadModule(moduleName: String): Module?

  /**
   * 获取所有模块
   */
  fun comboModules(): Collection<Module>

  /**
   * 获取所有模块，key为模块名
   */
  fun modules(): ConcurrentHashMap<String, Module>


  /**
   * 获取所有的分发器
   */
  fun dispatchers(): ConcurrentHashMap<String, Dispatch>

}

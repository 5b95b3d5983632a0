/*
 * A singleton registry of extern modules and dispatchers that hands every query to a
 * ModulesManagerImpl, which it builds with itself as the adapter. That manager's name-to-class
 * maps come from the reflected factory's extern lists. It also owns one shared context, and each
 * buildContext call wraps that same context with a module name.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.extern.api.IComboExternInterface
import com.landaren.combo.extern.impl.ComboExternContextWrapper
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl
import java.util.concurrent.ConcurrentHashMap

object ExternModulesManager : IModulesManagerInterface<IComboExternInterface, IComboExternDispatcher>, IModuleFactoryAdapter {

  /**
   * Created when the object is first accessed, so all modules are loaded at that point. The
   * adapter methods it calls use only the companion factory, not this object's fields, which are
   * not yet set.
   */
  private val mInstance: ModulesManagerImpl<IComboExternInterface, IComboExternDispatcher> = ModulesManagerImpl(this)

  // 外部沙盒的上下文
  private val externContextImpl by lazy {
    ComboExternContextImpl()
  }

  /**
   * 构造基础上下文
   */
  internal fun buildContext(moduleName: String): ComboExternContextWrapper {
    return ComboExternContextWrapper(externContextImpl, moduleName)
  }

  fun getComboExternContext(): ComboExternContextImpl {
    return externContextImpl
  }

  override fun loadModule(moduleName: String): IComboExternInterface? {
    return mInstance.loadModule(moduleName)
  }

  override fun comboModules(): Collection<IComboExternInterface> {
    return mInstance.comboModules()
  }

  override fun modules():ConcurrentHashMap<String, IComboExternInterface> {
    return mInstance.modules()
  }

  override fun dispatchers(): ConcurrentHashMap<String, IComboExternDispatcher> {
    return mInstance.dispatchers()
  }


  override fun loadComboModules(): Map<String, String> {
    return ModulesManagerImpl.factory.loadExternModules()
  }

  override fun loadDispatchers(): Map<String, String> {
    return ModulesManagerImpl.factory.loadExternDispatchers()
  }
}

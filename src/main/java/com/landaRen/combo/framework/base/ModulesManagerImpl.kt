/*
 * Builds two name-keyed registries, one for modules and one for dispatchers, once at construction.
 * The adapter supplies maps from names to class names, and each class is loaded and its static
 * INSTANCE field is read. The companion lazily creates one factory from a fixed class name, which
 * adapters can use to produce those maps.
 */
package com.landaren.combo.framework.base

import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.base.IComboModuleFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Describe:
 * 模块管理
 */
class ModulesManagerImpl<Module, Dispatch>(factoryAdapter: IModuleFactoryAdapter) : IModulesManagerInterface<Module, Dispatch> {

  private val mModules: ConcurrentHashMap<String, Module> = ConcurrentHashMap()
  private val mDispatchers: ConcurrentHashMap<String, Dispatch> = ConcurrentHashMap()

  companion object {
    private val classLoader: ClassLoader by lazy {
      javaClass.classLoader ?: throw RuntimeException("cannot found classloader when load support Modules.")
    }

    /**
     * 通过反射，获取具体实现体
     */
    val factory: IComboModuleFactory by lazy {
      val className = "com.landaren.combo.ComboModuleFactoryImpl"
      classLoader.loadClass(className).newInstance() as IComboModuleFactory
    }
  }

  init {
    // A class that fails to load is skipped, so its name stays absent and loadModule returns null
    // for it.
    factoryAdapter.loadComboModules().forEach { (moduleName, clazz) ->
      reflectObjectInstanceByClassName<Module>(classLoader, clazz)?.let { module ->
        mModules[moduleName] = module
      }
    }

    factoryAdapter.loadDispatchers().forEach { (apiName, clazz) ->
      reflectObjectInstanceByClassName<Dispatch>(classLoader, clazz)?.let {
        mDispatchers[apiName] = it
      }
    }
  }

  private fun <T> reflectObjectInstanceByClassName(loader: ClassLoader, className: String): T? {
    // 只有类加载失败时返回 null，读取 INSTANCE 的异常照常抛出
    val clazz = try {
      loader.loadClass(className)
    } catch (ignore: Exception) {
      return null
    }
    LogUtils.v("combo reflect class: $className")
    // Expects a Kotlin object declaration, whose singleton is held in the static INSTANCE field; a
    // class without that field throws here.
    return clazz.getField("INSTANCE").get(null) as T
  }

  override fun loadModule(moduleName: String) = mModules[moduleName]

  override fun comboModules() = mModules.values

  override fun modules() = mModules

  override fun dispatchers() = mDispatchers

}

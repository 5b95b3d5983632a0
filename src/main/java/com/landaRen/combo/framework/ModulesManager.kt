/*
 * Exposes one process-wide module registry by forwarding each lookup to a ModulesManagerImpl,
 * which it constructs with itself as the factory adapter.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

object ModulesManager : IModulesManagerInterface<IComboModuleInterfaceRoot, IComboDispatcher>,
    IModuleFactoryAdapter {

    private val mInstance = ModulesManagerImpl<IComboModuleInterfaceRoot, IComboDispatcher>(this)

    /**
     * Returns null when the impl yields none for moduleName; no fallback happens here.
     */
    override fun loadModule(moduleName: String): IComboModuleInterfaceRoot? {
        return mInstance.loadModule(moduleName)
    }

    override fun modules(): ConcurrentHashMap<String, IComboModuleInterfaceRoot> = mInstance.modules()

    override fun comboModules(): Collection<IComboModuleInterfaceRoot> = mInstance.comboModules()

    override fun dispatchers(): ConcurrentHashMap<String, IComboDispatcher> = mInstance.dispatchers()

    /**
     * Both loader methods read ModulesManagerImpl.factory, a shared member of the impl class,
     * rather than mInstance, and return its string-to-string maps unchanged.
     */
    override fun loadComboModules(): Map<String, String> = ModulesManagerImpl.factory.loadComboModules()

    override fun loadDispatchers(): Map<String, String> = ModulesManagerImpl.factory.loadDispatchers()
}

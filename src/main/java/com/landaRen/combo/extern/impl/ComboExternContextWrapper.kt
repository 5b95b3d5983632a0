/*
 * Wraps a base IComboExternContext for one named module, forwarding channel id, module config,
 * Unity flag and callback creation to the base. getSelfConfig instead returns the base's config
 * for the wrapper's own module name. Each member first checks its own slot of the companion m__m,
 * from 0 for moduleName to 5 for newCallBack, and returns the dispatched result when redirected.
 */
package com.landaren.combo.extern.impl

import com.landaren.combo.extern.api.IComboExternCallBack
import com.landaren.combo.extern.api.IComboExternContext
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

internal class ComboExternContextWrapper(
    private val baseContext: IComboExternContext,
    moduleName: String
) : IComboExternContext {
    val moduleName: String = moduleName
        get() {
            // Slot 0; every read of moduleName goes through this check, including the one inside
            // getSelfConfig.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return field
        }

    // channelId
    override fun getComboChannelId(): Int {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(
                4,
                this,
                EmptyArgs.EMPTY
            ) as Int
        }
        return baseContext.getComboChannelId()
    }

    /**
     * The parameter shadows the property, so any module's config can be requested, not only the
     * wrapped module's.
     */
    override fun getModuleConfig(moduleName: String): JSONObject {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(
                2,
                this,
                arrayOf(moduleName)
            ) as JSONObject
        }
        return baseContext.getModuleConfig(moduleName)
    }

    /**
     * Narrows the interface's nullable return type to non-null.
     */
    override fun getSelfConfig(): JSONObject {
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            ) as JSONObject
        }
        // Goes through this wrapper's own getModuleConfig and moduleName getter, so redirects at
        // slots 2 and 0 also apply here; for a wrapper built with "x", this returns
        // baseContext.getModuleConfig("x").
        return getModuleConfig(moduleName)
    }

    override fun isUnityEnv(): Boolean {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(
                3,
                this,
                EmptyArgs.EMPTY
            ) as Boolean
        }
        return baseContext.isUnityEnv()
    }

    // 获取新得CallBack
    override fun newCallBack(index: Int, invokeName: String): IComboExternCallBack {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(
                5,
                this,
                arrayOf(index, invokeName)
            ) as IComboExternCallBack
        }
        // Index and invokeName reach the base unchanged, so the base alone decides the callback
        // that is created.
        return baseContext.newCallBack(index, invokeName)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * Builds a dynamic proxy over another object's interfaces, and its calls never reach that object.
 * A call whose return type name is listed gets a fixed default value. Any other call has its
 * callback arguments fired with canned results and returns null. MHYCombo's module getters wrap
 * instances in this proxy while global auto test is on.
 */
package com.landaren.combo

import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class AutoTestInvocationHandler(@JvmField val mObject: Any) : InvocationHandler {

    fun getProxyInstance(): Any {
        runtimeDirector?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(0, this, EmptyArgs.EMPTY)
        }
        // Class.getInterfaces lists only the interfaces declared directly on mObject's class, so
        // the proxy can be cast only to those.
        return Proxy.newProxyInstance(mObject.javaClass.classLoader, mObject.javaClass.interfaces, this)
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {

        runtimeDirector?.takeIf { it.isRedirect(1) }?.let {
            return it.invocationDispatch(1, this, arrayOf(
                proxy,
                method,
                args
            )
            )
        }
        val returnType = method?.returnType?.name
        // For example, a method returning int that also takes an IResultCallback returns 0 here,
        // and its callback is never invoked.
        when (returnType) {
            "java.lang.Integer", "int" -> {
                return 0
            }
            "java.lang.String" -> {
                return ""
            }
            "java.util.Map" -> {
                return mapOf<String, Any>()
            }
            "java.lang.Boolean", "boolean" -> {
                return false
            }
            "long" -> {
                return 0L
            }
            "float" -> {
                return 0f
            }
            "com.landaren.combo.interf.IChannelModule\$LogoutType" -> {
                return IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            }
            "com.landaren.combo.interf.IChannelModule\$ExitType" -> {
                return IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG;
            }
        }

        // 轮询方法中是否有回调
        for (item in args ?: return null) {
            // Every matching callback among the arguments is fired, not just the first. When args
            // is null the loop header has already returned null.
            if (item is IAccountModule.IResultCallback) {
                item.onResult("")
            } else if (item is IUAModule.IUACallback) {
                item.onSkip("autotest")
            } else if (item is IShareModule.IShareCallback) {
                item.onShareResult(0, "share succeed")
            }
        }
        // Void and other unlisted return types end here with null.
        return null
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

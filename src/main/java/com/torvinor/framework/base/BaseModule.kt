/*
 * Defines the base that modules extend. Subclasses supply init, context and Application setup, the
 * string-based call entry points, setDevParams and every AppLifecycle callback. The foreground,
 * window and deprecated parameter hooks default to a single log line. Each member with a body
 * first asks the shared runtimeDirector whether its own index is redirected. If so,
 * invocationDispatch gets this instance and the arguments, and its result replaces the local body.
 * Indices 0 to 8 are each used by exactly one member here. ModuleCallbackManager reads
 * moduleCallback from each module when it registers them.
 */
package com.torvinor.framework.base

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class BaseModule : AppLifecycle {
    /**
     * Reads use redirect index 0 and writes use 1. A redirected write leaves the backing field
     * unchanged, so a later read without redirection still returns the old value.
     */
    var moduleCallback: ModuleCallback? = null
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as ModuleCallback?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Module 初始化方法
     */
    abstract fun init()

    /**
     * Falls back to FrameworkTools.getSdkVersion with "1.0.0" as its default. The cast to a
     * non-null String means a redirected null result throws.
     */
    open fun getModuleVersion(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
        }
        return FrameworkTools.getSdkVersion(defaultVersion = "1.0.0")
    }

    /**
     * This hook and the three below only log their own name, so a subclass must override them to
     * act on these transitions.
     */
    open fun onAppForward() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        ComboLog.i("onAppForward")
    }

    open fun onAppBackground() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY)
            return
        }
        ComboLog.i("onAppBackground")
    }

    open fun onAttachedToWindow() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }
        ComboLog.i("onAttachedToWindow")
    }

    open fun onDetachedFromWindow() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }
        ComboLog.i("onDetachedFromWindow")
    }

    abstract fun attachBaseContext(context: Context, params: String?)

    abstract fun appOnCreate(app: Application)

    /**
     * moduleCall also receives the calling module's name, while the Return variants hand back a
     * nullable string result.
     */
    abstract fun moduleCall(fromModuleName: String, funcName: String, params: String?)
    abstract fun moduleCallReturn(funcName: String, params: String?): String?
    abstract fun invoke(funcName: String, params: String?)
    abstract fun invokeReturn(funcName: String, params: String?): String?

    /**
     * 用于传递开发环境相关配置
     */
    @Deprecated("deprecated since 1.5.0")
    abstract fun setDevParams(params: String)

    @Deprecated("deprecated since 1.5.0")
    open fun setOsParams(context: Context, params: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(context, params))
            return
        }
        ComboLog.i("setOsParams")
    }

    @Deprecated("deprecated since 1.5.0")
    open fun setOsDevParams(params: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(params))
            return
        }
        ComboLog.i("setOsDevParams")
    }

    /**
     * A single director is shared by every BaseModule subclass and instance, so redirecting an
     * index affects all modules at once. Setting it to null turns redirection off.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

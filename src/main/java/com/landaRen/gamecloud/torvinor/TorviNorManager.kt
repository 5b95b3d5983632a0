/*
 * Acts as one shared entry point for calls into ComboForUnity and for passing messages to
 * registered observers. invoke and invokeReturn pass a function name and params straight through,
 * while the login variants first prefix the name with login_. Observers added with setObserver are
 * kept in a HashSet, and sendUnityMessage calls onUnitySend on each one. Each method first checks
 * m__m and hands the whole call to invocationDispatch when that index is redirected.
 */
package com.landaren.gamecloud.torvinor

import com.landaren.torvinor.ComboForUnity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TorviNorManager {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Prepended to a non-null function name by the login variants, so "start" is sent as
         * "login_start".
         */
        const val FUNC_NAME_PREFIX_LOGIN = "login_"

        /**
         * Set from TorviNorHolder.holder when the companion is initialized, so it holds the same
         * object the holder built.
         */
        @get:JvmName("getInstance")
        val instance: TorviNorManager = TorviNorHolder.holder
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-3c828d26", 0)) {
                    return runtimeDirector.invocationDispatch("-3c828d26", 0, this, *EmptyArgs.EMPTY) as TorviNorManager
                }
                return field
            }
    }

    /**
     * holder is built once, when TorviNorHolder is first loaded. Unless redirected, instance
     * always returns that same object.
     */
    object TorviNorHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        @get:JvmName("getHolder")
        val holder: TorviNorManager = TorviNorManager()
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("5ddcd18a", 0)) {
                    return runtimeDirector.invocationDispatch("5ddcd18a", 0, this, *EmptyArgs.EMPTY) as TorviNorManager
                }
                return field
            }
    }

    /**
     * Because TorviNorObserver does not override equals, membership is by identity: adding one
     * object twice keeps a single entry, and delivery order is not defined.
     */
    private val observers: HashSet<TorviNorObserver> = HashSet()

    /**
     * The default onUnitySend does nothing, so a subclass overrides it only to receive messages.
     */
    open class TorviNorObserver {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        open fun onUnitySend(message: String) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-729428cc", 0)) {
                runtimeDirector.invocationDispatch("-729428cc", 0, this, message)
                return
            }
        }
    }

    /**
     * index is passed to ComboForUnity unchanged.
     */
    fun invoke(funcName: String?, params: String?, index: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 1)) {
            runtimeDirector.invocationDispatch("64747612", 1, this, funcName, params, index)
            return
        }
        ComboForUnity.invoke(funcName, params, index)
    }

    fun invokeReturn(funcName: String?, params: String?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 0)) {
            // Cast to a nullable String, so a redirect may return null without failing the cast.
            return runtimeDirector.invocationDispatch("64747612", 0, this, funcName, params) as String?
        }
        return ComboForUnity.invokeReturn(funcName, params)
    }

    fun loginInvoke(funcName: String?, params: String?, index: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 3)) {
            runtimeDirector.invocationDispatch("64747612", 3, this, funcName, params, index)
            return
        }
        // This goes through invoke, so a redirect of invoke at index 1 also catches login calls. A
        // null funcName becomes an empty name, not the bare prefix.
        invoke(
            funcName?.let { FUNC_NAME_PREFIX_LOGIN + it } ?: "",
            params,
            index
        )
    }

    fun loginInvokeReturn(funcName: String?, params: String?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 2)) {
            return runtimeDirector.invocationDispatch("64747612", 2, this, funcName, params) as String?
        }
        // Unlike loginInvoke, this calls ComboForUnity directly, so a redirect of invokeReturn
        // does not affect it.
        return ComboForUnity.invokeReturn(funcName?.let { FUNC_NAME_PREFIX_LOGIN + it } ?: "", params)
    }

    fun removeObserver(observer: TorviNorObserver) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 6)) {
            runtimeDirector.invocationDispatch("64747612", 6, this, observer)
            return
        }
        // Removal also matches by identity, and removing an observer that was never added does
        // nothing.
        observers.remove(observer)
    }

    fun sendUnityMessage(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 5)) {
            runtimeDirector.invocationDispatch("64747612", 5, this, message)
            return
        }
        // Iterates the live set, so an observer must not call setObserver or removeObserver from
        // inside onUnitySend. The HashSet iterator would throw ConcurrentModificationException.
        for (observer in observers) {
            observer.onUnitySend(message)
        }
    }

    fun setObserver(observer: TorviNorObserver) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 4)) {
            runtimeDirector.invocationDispatch("64747612", 4, this, observer)
            return
        }
        observers.add(observer)
    }
}

/*
 * Adapts the two-argument ICallback to simpler one-argument hooks that subclasses implement. A
 * response hands over only its body, and a failure is rewrapped with a user-facing message from
 * ErrorTranslator. EMPTY is one shared instance whose hooks do nothing unless m__m redirects them.
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class CommonCallback<T> : ICallback<T> {

    override fun onResponse(call: ICall<T>, response: Response<T>) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(call, response))
                return
            }
        }
        // This runs for every delivered Response, not only successful ones, and Response.error
        // always carries a null body, so onResponse(null) can happen.
        onResponse(response.body)
    }

    override fun onFailure(call: ICall<T>, t: Throwable) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(call, t))
                return
            }
        }
        // The new Throwable's message is the translated text and its cause is the original, so the
        // underlying exception stays reachable through cause.
        onFailure(Throwable(ErrorTranslator.getErrorMsg(t), t))
    }

    abstract fun onFailure(t: Throwable)
    abstract fun onResponse(response: T?)

    companion object {

        @JvmField
        val EMPTY: CommonCallback<Any> = object : CommonCallback<Any>() {
            override fun onResponse(response: Any?) {
                m__m?.let {
                    if (it.isRedirect(0)) {
                        it.invocationDispatch(0, this, arrayOf(response))
                        return
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                m__m?.let {
                    if (it.isRedirect(1)) {
                        it.invocationDispatch(1, this, arrayOf(t))
                        return
                    }
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun getEMPTY(): CommonCallback<Any> {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, emptyArray<Any>()) as CommonCallback<Any>
                }
            }
            return EMPTY
        }

        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

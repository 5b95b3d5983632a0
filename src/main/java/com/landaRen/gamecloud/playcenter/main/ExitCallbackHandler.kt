/*
 * IExitCallback whose two callbacks act only through m__m: onFailed uses index 0 and onSuccess
 * index 1, and without a redirect both return having done nothing.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExitCallbackHandler : IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("5d697fda", 0) == true) {
            // Integer.valueOf boxes the failure code so it can travel with the exception as a
            // dispatch argument.
            runtimeDirector?.invocationDispatch("5d697fda", 0, this, Integer.valueOf(code), e)
            return
        }
    }

    override fun onSuccess(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("5d697fda", 1) == true) {
            runtimeDirector?.invocationDispatch("5d697fda", 1, this, message)
            return
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

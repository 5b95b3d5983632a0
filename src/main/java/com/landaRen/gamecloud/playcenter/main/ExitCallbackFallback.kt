/*
 * IExitCallback whose onFailed and onSuccess have no behaviour of their own; each only forwards to
 * m__m when it reports a redirect, with index 0 for failure and index 1 for success.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExitCallbackFallback : IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7acdb3ca", 0) == true) {
            // The Int code is boxed with Integer.valueOf because the dispatch takes object
            // arguments, and the exception is passed on unchanged.
            runtimeDirector?.invocationDispatch("7acdb3ca", 0, this, Integer.valueOf(code), e)
            return
        }
    }

    override fun onSuccess(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("7acdb3ca", 1) == true) {
            runtimeDirector?.invocationDispatch("7acdb3ca", 1, this, message)
            return
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

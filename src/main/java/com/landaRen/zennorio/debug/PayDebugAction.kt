/*
 * Starts a debug order creation through the registered PayService, using the current activity as
 * the Context. If no PayService is registered the call does nothing, and an m__m redirect replaces
 * it entirely.
 */
package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.service.ServiceRegistry
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.util.CurrentActivityHolder

object PayDebugAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e840", 0)) {
            runtimeDirector.invocationDispatch("-533e840", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The cast to Context needs a current activity to exist at this point.
        val context = CurrentActivityHolder.getInstance().getCurrentActivity() as Context
        ServiceRegistry.getService(PayService::class.java)?.payDebugCreateOrder(context)
    }
}

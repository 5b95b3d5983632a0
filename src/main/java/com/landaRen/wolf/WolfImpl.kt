/*
 * Provides the WolfService implementation, registered for ServiceLoader discovery by @AutoService,
 * whose one method hands out the network interceptor from WolfMonitor.
 */
package com.landaren.wolf

import app.monitor.WolfMonitor
import com.landaren.zennorio.interfaces.wolf.WolfService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.google.auto.service.AutoService

@AutoService(WolfService::class)
class WolfImpl : WolfService {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Returns the dispatched interceptor when m__m redirects this method; otherwise the one from
     * WolfMonitor.
     */
    override fun getNetInterceptor(): Interceptor {
        val rt = m__m
        if (rt != null && rt.isRedirect("1e8b9ee6", 0)) {
            // The key and index select this method, and the !! makes a null dispatched result
            // throw instead of falling back to WolfMonitor.
            return (rt.invocationDispatch("1e8b9ee6", 0, this, *EmptyArgs.EMPTY) as Interceptor?)!!
        }
        return WolfMonitor.getHttpInterceptor()
    }
}

/*
 * Implements the web view router service; its URL handler returns false unless a director in m__m
 * takes over the call.
 */
package app.web

import android.app.Activity
import com.google.auto.service.AutoService
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * AutoService generates the service registration that ServiceLoader-based lookup reads, so this
 * class can be found without manual registration.
 */
@AutoService(UniWebViewRouterService::class)
class UniWebViewRouterServiceImpl : UniWebViewRouterService {

    override fun handleUniWebViewUrl(
        context: Activity,
        uniWebViewUrl: String?,
        name: String
    ): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("6f2f9af1", 0)
        ) {
            return runtimeDirector.invocationDispatch(
                "6f2f9af1",
                0,
                this, *arrayOf(context, uniWebViewUrl, name)
            ) as Boolean
        }
        return false
    }

    companion object {
        /**
         * Kept in the companion, so one director serves every instance.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

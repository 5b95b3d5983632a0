/*
 * Implements RouterService, and AutoService lists it as a provider for ServiceLoader lookup.
 * Neither method has logic of its own. When runtimeDirector is set and isRedirect accepts the key
 * and index, the call goes to invocationDispatch. Otherwise openNativePage returns false and
 * restartApp does nothing.
 */
package app.belnolor

import android.app.Activity

import com.google.auto.service.AutoService

import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@AutoService(RouterService::class)
class RouterServiceImpl : RouterService {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun openNativePage(context: Activity, url: String?): Boolean {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-8a51395", 0)) {
            // The dispatch result is cast to Boolean, so a null or non-Boolean result throws here.
            return director.invocationDispatch("-8a51395", 0, this, context, url) as Boolean
        }
        return false
    }

    override fun restartApp(context: Activity) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-8a51395", 1)) {
            director.invocationDispatch("-8a51395", 1, this, context)
            return
        }
    }
}

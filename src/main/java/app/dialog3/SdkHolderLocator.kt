/*
 * Finds an SdkHolderService through ServiceRegistry and caches it. getService returns the cached
 * value or looks one up by a fixed provider name. findService picks the registered provider whose
 * providerName matches, falls back to the registry's default service, and stores whatever it gets.
 */
package app.dialog3

import app.service.ServiceRegistry
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object SdkHolderLocator {

    // Set by the hotfix runtime, which looks the field up by name
    @JvmField
    var m__m: RuntimeDirector? = null

    private var service: SdkHolderService? = null

    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField val instance = this

    /**
     * Both accessors go through getService, so they share its redirect check and its cache.
     */
    fun service(): SdkHolderService? = getService()

    fun getSdkHolder(): SdkHolderService? = getService()

    fun findService(providerName: String?): SdkHolderService? {
        m__m?.let {
            if (it.isRedirect("-3b8df423", 0)) {
                return it.invocationDispatch("-3b8df423", 0, this, providerName) as SdkHolderService?
            }
        }
        val result = ServiceRegistry.serviceIterator(SdkHolderService::class.java).asSequence()
            .find { it.providerName() == providerName } ?: ServiceRegistry.getService(SdkHolderService::class.java)
        // A null result is stored as well, so getService repeats the lookup on each call until a
        // service is found.
        service = result
        return result
    }

    /**
     * Without a redirect, this method does nothing.
     */
    fun init() {
        m__m?.let {
            if (it.isRedirect("-3b8df423", 2)) {
                it.invocationDispatch("-3b8df423", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    fun getService(): SdkHolderService? {
        m__m?.let {
            if (it.isRedirect("-3b8df423", 1)) {
                return it.invocationDispatch("-3b8df423", 1, this, *EmptyArgs.EMPTY) as SdkHolderService?
            }
        }
        return service ?: findService("mihoyo")
    }
}

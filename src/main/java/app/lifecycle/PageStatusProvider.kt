/*
 * Lets callers ask a page for a typed status object and send it actions.
 */
package app.lifecycle

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.reflect.KClass

interface PageStatusProvider {
    companion object {
        var m__m: RuntimeDirector? = null
    }

    /**
     * The default returns null unless m__m redirects; BaseStatusHolder overrides it the same way.
     */
    fun <T : PageStatus> getStatus(statusClass: KClass<T>): T? {
        val director = m__m
        if (director != null && director.isRedirect("-74654a1", 0)) {
            return director.invocationDispatch("-74654a1", 0, null, this, statusClass) as T?
        }
        return null
    }

    fun handleAction(action: PageAction)

}

/*
 * Builds a new LoginServiceProvider on each invocation, unless the hotfix runtime redirects
 * creation.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.net.CloudApiProvider as LoginServiceProvider

object DefaultStateFactory : () -> LoginServiceProvider {

    // Patch hook; the hotfix runtime looks this field up by name.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): LoginServiceProvider {
        val send = m__m
        return if (send != null && send.isRedirect("6084300", 0)) {
            // Whatever the patch returns is cast to LoginServiceProvider, so it must return one.
            send.invocationDispatch("6084300", 0, this, EmptyArgs.EMPTY) as LoginServiceProvider
        } else {
            LoginServiceProvider()
        }
    }

}

/*
 * A shared default pay callback that ignores the selected type. invoke only has an effect when
 * runtimeDirector redirects it.
 */
package com.landaRen.sdk.platform.module.pay

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object NoOpPayCallback : (Int) -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(type: Int) {
        val director = runtimeDirector
        if (director?.isRedirect(0) == true) {
            director.invocationDispatch(0, this, arrayOf(type))
            return
        }
    }
}

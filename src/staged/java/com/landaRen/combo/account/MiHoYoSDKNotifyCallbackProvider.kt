/*
 * Supplies the notify callback as a Kotlin Function0. Each invoke builds a new
 * MiHoYoSDKNotifyCallbackImpl, unless runtimeDirector redirects index 0, in which case the
 * dispatch result is cast and returned instead.
 */
package com.landaren.combo.account

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function0

internal object MiHoYoSDKNotifyCallbackProvider : Function0<MiHoYoSDKNotifyCallbackImpl> {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(): MiHoYoSDKNotifyCallbackImpl {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                return _runtimeDirector.invocationDispatch(0, this, emptyArray<Any>()) as MiHoYoSDKNotifyCallbackImpl
            }
        }

        return MiHoYoSDKNotifyCallbackImpl()
    }

}

/*
 * RxJava Consumer for BaseEntity results that does nothing itself unless m__m reports a redirect.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object EntityIgnoreConsumer : Consumer<BaseEntity<Any>> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(entity: BaseEntity<Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("67579db6", 0) == true) {
            // Without a redirect the entity is never read; the call simply returns.
            runtimeDirector?.invocationDispatch("67579db6", 0, this, entity)
        }
    }
}

/*
 * RxJava Consumer for BaseEntity results whose accept acts only through m__m.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer

object EntityConsumer : Consumer<BaseEntity<Any>> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(entity: BaseEntity<Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-5dd2d1a3", 0) == true) {
            // With no director or no redirect, accept returns without reading the entity, so the
            // response is dropped.
            runtimeDirector?.invocationDispatch("-5dd2d1a3", 0, this, entity)
        }
    }
}

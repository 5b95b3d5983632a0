/*
 * Consumes a response bean and stores the cookie_token from its data field through
 * UserSession.saveCookieToken. When m__m is set and isRedirect accepts index 0 of its id, the bean
 * goes to invocationDispatch instead and nothing is saved.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.interfaces.router.BaseBean
import com.landaren.zennorio.interfaces.router.CookieTokenBean
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import io.reactivex.functions.Consumer
import app.config3.UserSession

object CookieTokenConsumer : Consumer<BaseBean<CookieTokenBean>> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun accept(bean: BaseBean<CookieTokenBean>) {
        if (CookieTokenConsumer.m__m != null) {
            val sRuntimeDirector = CookieTokenConsumer.m__m
            if (sRuntimeDirector!!.isRedirect("-68ce0b58", 0)) {
                sRuntimeDirector!!.invocationDispatch("-68ce0b58", 0, this, bean)
                return
            }
        }
        val cookie = bean.data.cookie_token
        UserSession.saveCookieToken(cookie)
    }
}

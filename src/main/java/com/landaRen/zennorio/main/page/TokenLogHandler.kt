/*
 * Implements a function of Int, String and Throwable. When m__m is set and isRedirect agrees for
 * index 0 of its id, invoke passes level, msg and error to invocationDispatch.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TokenLogHandler : ((Int, String, Throwable) -> Unit) {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(level: Int, msg: String, error: Throwable) {
        if (TokenLogHandler.m__m != null) {
            val sRuntimeDirector = TokenLogHandler.m__m
            if (sRuntimeDirector!!.isRedirect("-68ce0b57", 0)) {
                sRuntimeDirector!!.invocationDispatch("-68ce0b57", 0, this, level, msg, error)
                return
            }
        }
    }
}

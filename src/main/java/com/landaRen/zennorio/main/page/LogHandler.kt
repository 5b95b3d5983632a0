/*
 * Implements a function of Int, String and Throwable. When m__m is set and isRedirect accepts
 * index 0 of its id, invoke forwards level, msg and error to invocationDispatch.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LogHandler : ((Int, String, Throwable) -> Unit) {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(level: Int, msg: String, error: Throwable) {
        if (LogHandler.m__m != null) {
            val sRuntimeDirector = LogHandler.m__m
            if (sRuntimeDirector!!.isRedirect("658aee07", 0)) {
                sRuntimeDirector!!.invocationDispatch("658aee07", 0, this, level, msg, error)
                return
            }
        }
    }
}

/*
 * Function object that sends one test event through H5LogReporter.send, unless m__m redirects the
 * call.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugTestEventReporter : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        m__m?.let {
            if (it.isRedirect("-2975498c", 0)) {
                it.invocationDispatch("-2975498c", 0, this, *emptyArray<Any?>())
                return@invoke
            }
        }
        sendTestEvent()
    }

    /**
     * A new mutable map {"test": "test", "module_name": "immediately"} is built on every call and
     * sent with true as the second argument.
     */
    private fun sendTestEvent() {
        H5LogReporter.getInstance().send(
            mutableMapOf("test" to "test", "module_name" to "immediately"),
            true,
        )
    }
}

/*
 * Immutable response value pairing a retcode and message with an untyped data payload.
 */
package com.landaren.zennorio.login.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class ActionTicketBean(

    val data: Any,

    val message: String,

    val retcode: Int
) {
    companion object {

        /**
         * Class-wide mutable slot exposed to Java as a plain static field; starts null.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

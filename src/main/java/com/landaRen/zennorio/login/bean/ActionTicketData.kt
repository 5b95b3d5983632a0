/*
 * Immutable value pairing a ticket string with its ActionTicketAccountInfo, compared by contents.
 */
package com.landaren.zennorio.login.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class ActionTicketData(

    val account_info: ActionTicketAccountInfo,

    val ticket: String
) {
    companion object {

        /**
         * Class-wide mutable slot exposed to Java as a static field; null until assigned.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

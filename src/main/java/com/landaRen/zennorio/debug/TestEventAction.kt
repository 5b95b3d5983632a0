/*
 * Sends one fixed test event map through the reporter, passing true as the second argument.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter as EventReporter

object TestEventAction : () -> Unit {

    override fun invoke() {
        EventReporter.getInstance().send(
            mutableMapOf("test" to "test", "module_name" to "immediately"), true
        )
    }
}

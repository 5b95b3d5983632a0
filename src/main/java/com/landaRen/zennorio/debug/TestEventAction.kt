package com.landaren.zennorio.debug

import report.EventReporter

object TestEventAction : () -> Unit {

    override fun invoke() {
        // Reports a fixed test payload with module_name set to immediately.
        EventReporter.getInstance().report(
            mapOf("test" to "test", "module_name" to "immediately"), true
        )
    }
}

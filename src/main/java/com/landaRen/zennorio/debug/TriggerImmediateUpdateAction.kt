package com.landaren.zennorio.debug

import wallet.Tracker

/**
 * Sends one fixed test payload with module_name "immediately".
 */
internal val triggerImmediateUpdateAction: () -> Unit
    get() = {
        Tracker.getInstance().report(
            mapOf("test" to "test", "module_name" to "immediately"),
            true
        )
    }

/*
 * Debug action that sends one test log event whose module_name is "immediately", with the second
 * argument set to true.
 */
package com.landaren.zennorio.debug

import app.config3.H5LogReporter as Tracker

internal val triggerImmediateUpdateAction: () -> Unit
    get() = {
        Tracker.getInstance().send(
            mutableMapOf("test" to "test", "module_name" to "immediately"),
            true
        )
    }

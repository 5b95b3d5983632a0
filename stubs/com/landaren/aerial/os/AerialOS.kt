package com.landaren.aerial.os

import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.IAerial
import com.landaren.aerial.core.bean.MDKTrackerEvent

/**
 * Stand-in for the overseas attribution module (aerial-os), which this build does not bundle;
 * AerialProxy picks it only when isOversea. It does nothing.
 */
object AerialOS : IAerial {
    override fun init(config: AerialConfig) {}
    override fun reportAttribution(json: String) {}
    override fun updateProviderValue(key: String, value: String) {}
    override fun updateProviderValueInWhiteList(key: String, value: String) {}
    override fun setH5LogReporter(reporter: ((Map<String, String?>) -> Unit)?) {}
    override fun trackAttribution(tracker: ((MDKTrackerEvent, Map<String, String>?) -> Unit)?) {}
    override fun reportAttribution(map: Map<String, String>) {}
    override fun disable() {}
}

/*
 * Tracker stages for attribution init and attribution report.
 */
package com.landaren.aerial.core.bean

enum class MDKTrackerEvent(val stage: Int) {
    STAGE_ATTRIBUTION_INIT_START(1),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS(2),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED(3),
    /**
     * Report stages restart at 1, so each stage value also matches an init stage.
     */
    STAGE_ATTRIBUTION_REPORT_START(1),
    STAGE_ATTRIBUTION_REPORT_SUCCESS(2),
    STAGE_ATTRIBUTION_REPORT_FAILED(3)
}

/*
 * Stage codes for attribution SDK init and report events. Init and report both use 1, 2 and 3, so
 * getStage alone cannot tell the two groups apart.
 */
package com.landaren.aerial.core.bean;

public enum MDKTrackerEvent {
    STAGE_ATTRIBUTION_INIT_START(1),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS(2),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED(3),

    STAGE_ATTRIBUTION_REPORT_START(1),
    STAGE_ATTRIBUTION_REPORT_SUCCESS(2),
    STAGE_ATTRIBUTION_REPORT_FAILED(3),

    ;

    private final int stage;

    MDKTrackerEvent(int stage) {
        this.stage = stage;
    }

    public final int getStage() {
        return stage;
    }

}

package com.landaren.aerial.core.bean;

/**
 * Each constant has a fixed state number from 0 to 5, equal to its position here.
 */
public enum AerialEvent {
    SDK_INIT_START(0), // init sdk start
    SDK_INIT_FIRST_TIME(1),
    SDK_INIT_SUCCESS(2), // init sdk success
    SDK_INIT_FAILED(3), // init sdk error
    SDK_PARSE_PARAM_ERROR(4), // init sdk 参数解析错误
    SDK_REPORT_ATTRIBUTION(5), // upload data to attribution platform

    ;
    private final int state;

    AerialEvent(int state) {
        this.state = state;
    }

    public final int getState() {
        return state;
    }

}

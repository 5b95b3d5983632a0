/*
 * Integer codes summarizing which activity states the application has, with 0 meaning unknown.
 */
package com.landaren.telemetry.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ApplicationState {
    int UNKNOWN = 0;
    int HAS_RUNNING_ACTIVITIES = 1;
    int HAS_PAUSED_ACTIVITIES = 2;
    int HAS_STOPPED_ACTIVITIES = 3;
    int HAS_DESTROYED_ACTIVITIES = 4;
}

/*
 * Integer codes for an activity's lifecycle stage; the annotation is kept only in source.
 */
package com.landaren.telemetry.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * State of an Activity
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ActivityState {
    int CREATED = 1;
    int STARTED = 2;
    int RESUMED = 3;
    int PAUSED = 4;
    int STOPPED = 5;
    int DESTROYED = 6;
}

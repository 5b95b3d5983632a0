/*
 * Two priority levels, where HIGH maps to 0 and NORMAL to 1.
 */
package com.landaren.caldelio.monitor;

public enum Priority {
    HIGH(0),
    NORMAL(1)
    ;

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}

/*
 * Service environments DEV, PROD and OS_PROD, which map to int codes 1, 2 and 3.
 */
package com.landaren.caldelio.core.event;

public enum ServiceEnv {

    DEV(1),
    PROD(2),
    OS_PROD(3);

    private final int value;

    ServiceEnv(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}

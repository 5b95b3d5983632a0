/*
 * Three build modes, RELEASE, EXP and DEV, which map to int codes 1, 2 and 3 through getValue.
 */
package com.landaren.caldelio.core;

public enum Mode {
    RELEASE(1),
    EXP(2),
    DEV(3),
    ;

    private final int value;

    Mode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}

/*
 * Two expiry strategies, NONE and EXPIRED, which map to int codes 0 and 1 through getValue.
 */
package com.landaren.caldelio.shenhe;

public enum ExpiredStrategy {
    NONE(0),
    EXPIRED(1);

    private final int value;

    ExpiredStrategy(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}

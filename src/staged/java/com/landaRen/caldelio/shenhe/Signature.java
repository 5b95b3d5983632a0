/*
 * Signature algorithm choice, with HMACSHA1 as the only constant and int code 0.
 */
package com.landaren.caldelio.shenhe;

public enum Signature {
    HMACSHA1(0);

    private final int value;

    Signature(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

}

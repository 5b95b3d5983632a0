/*
 * Tags a request as login or verify, with getValue giving 0 or 1.
 */
package com.landaren.platform.account.sdk.network;

public enum RequestStage {
    LOGIN(0),
    VERIFY(1);

    private final int value;

    private RequestStage(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}

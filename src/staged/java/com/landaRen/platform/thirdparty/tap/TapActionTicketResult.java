/*
 * Result of an action ticket request, with getCode giving 0 for success and 1 for failure.
 */
package com.landaren.platform.thirdparty.tap;

public enum TapActionTicketResult {
    SUCCESS(0),
    FAILED(1);

    private final int code;

    TapActionTicketResult(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}

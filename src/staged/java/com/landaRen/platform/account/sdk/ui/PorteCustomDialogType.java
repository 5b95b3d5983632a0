/*
 * Identifies custom dialog kinds, each constant holding an int from 1 to 4 that getValue returns.
 */
package com.landaren.platform.account.sdk.ui;

public enum PorteCustomDialogType {
    RISK_DIALOG(1),
    PROTECT_BAN_DIALOG(2),
    CAMERA_PERMISSION_DIALOG(3),
    CAMERA_GO_SETTING_DIALOG(4);

    private final int value;

    PorteCustomDialogType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}

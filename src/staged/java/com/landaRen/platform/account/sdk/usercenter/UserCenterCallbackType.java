/*
 * Tags user-center callback outcomes with fixed ints from 1 to 6, returned by getValue.
 */
package com.landaren.platform.account.sdk.usercenter;

public enum  UserCenterCallbackType {
    CHANGE_PWD(1),
    UNREGISTER(2),
    USER_CLOSE(3),
    ACCOUNT_INVALID(4),
    FAILED(5),
    SWITCH_ACCOUNT(6);

    /**
     * Equals ordinal() plus one for every constant.
     */
    private final int value;

    UserCenterCallbackType(int value) {
        this.value = value;
    }
    public final int getValue() {
        return value;
    }

}

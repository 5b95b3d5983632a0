/*
 * Public enum that pairs each account kind with an int type code, from 0 for unknown up to 6.
 */
package com.landaren.platform.account.sdk.constant

enum class AccountType(val type: Int) {
    UN_KNOWN(0),
    PHONE_ACCOUNT(1),
    EMAIL_ACCOUNT(2),
    GUEST_ACCOUNT(3),
    TAP_ACCOUNT(4),
    MYS_ACCOUNT(5),
    USERNAME_ACCOUNT(6)
}

/*
 * Gives each account-lock stage an int code: opening the dialog is 1 and clicking lock is 2.
 */
package com.landaren.platform.account.sdk.constant

internal enum class AccountLockStage(val stage: Int) {
    OPEN_ACCOUNT_LOCK_DIALOG(1),
    CLICK_LOCK_ACCOUNT(2)
}

/*
 * Stage codes for the one-key login flow, numbered 1 to 16 with no gaps, so each stage has its own
 * int.
 */
package com.landaren.platform.account.sdk.constant

internal enum class OneKeyLoginStage(val stage: Int) {
    OPEN_ONEKEY_LOGIN_VIEW(1),
    CLICK_LOGIN_BTN(2),
    CLICK_OTHER_TAB(3),

    /**
     * Codes 4 to 9 cover the reactivation prompt, the login outcome and the closing of the view.
     */
    OPEN_REACTIVATE_VIEW(4),
    CLICK_REACTIVATE_CANCEL(5),
    CLICK_REACTIVATE_CONFIRM(6),
    ONEKEY_LOGIN_SUCCEED(7),
    ONEKEY_LOGIN_FAILED(8),
    CLOSE_ONEKEY_LOGIN_VIEW(9),

    /**
     * Codes 10 to 16 follow the risk-verification dialog and view through to failure or success.
     */
    OPEN_RISK_VERIFY_DIALOG(10),
    CLICK_RISK_VERIFY_CANCEL(11),
    CLICK_RISK_VERIFY_CONFIRM(12),
    OPEN_RISK_VERIFY_VIEW(13),
    CLOSE_RISK_VERIFY_VIEW(14),
    RISK_VERIFY_FAILED(15),
    RISK_VERIFY_SUCCEED(16)
}

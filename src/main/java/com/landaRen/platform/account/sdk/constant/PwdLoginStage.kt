/*
 * Numbers the password-login steps with integer stage codes from 1 through 22, in declaration
 * order and without gaps, so each code is one more than its ordinal.
 */
package com.landaren.platform.account.sdk.constant

enum class PwdLoginStage(val stage: Int) {

    OPEN_PWD_LOGIN_VIEW(1),
    CLICK_ACCOUNT_EDIT(2),
    CLICK_PWD_EDIT(3),
    CLICK_LOGIN_BTN(4),
    CLICK_PHONE_LOGIN_TAB(5),
    CLICK_QUESTION_TAB(6),
    CLICK_FIND_PWD_TAB(7),
    CLICK_APPEAL_TAB(8),
    OPEN_REACTIVATE_VIEW(9),
    CLICK_REACTIVATE_CANCEL(10),
    CLICK_REACTIVATE_CONFIRM(11),
    PWD_LOGIN_SUCCEED(12),
    PWD_LOGIN_FAILED(13),
    CLICK_COMMON_PROBLEM_TAB(14),
    CLOSE_PWD_LOGIN_VIEW(15),
    /**
     * Codes 16 to 22 cover the risk-verify dialog and view, ending in failure or success.
     */
    OPEN_RISK_VERIFY_DIALOG(16),
    CLICK_RISK_VERIFY_CANCEL(17),
    CLICK_RISK_VERIFY_CONFIRM(18),
    OPEN_RISK_VERIFY_VIEW(19),
    CLOSE_RISK_VERIFY_VIEW(20),
    RISK_VERIFY_FAILED(21),
    RISK_VERIFY_SUCCEED(22)
}

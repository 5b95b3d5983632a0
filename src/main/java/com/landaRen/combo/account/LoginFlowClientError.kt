package com.landaren.combo.account

/**
 * Codes count down from -1000; new entries should continue below -1007 and stay unique.
 */
enum class LoginFlowClientError(val code: Int) {
    //极验错误
    GEETEST_ERROR(-1000),

    //闪验错误
    SHANYAN_ERROR(-1001),

    //风控验证错误
    RISK_VERIFY_ERROR(-1002),

    //实名验证错误
    REALNAME_VERIFY_ERROR(-1003),

    //打开网页错误
    OPEN_WEB_ERROR(-1004),

    //米游社登录错误
    MYS_LOGIN_ERROR(-1005),
    //TAP登录错误
    TAP_LOGIN_ERROR(-1006),
    //TAP绑定错误
    TAP_BIND_ERROR(-1007),
    ;
}

/*
 * Lists risk-check error codes, each constant carrying a fixed negative number that getType
 * returns.
 */
package com.landaren.platform.account.sdk.risk;

public enum  RiskError {
    /**
     * 通用错误
     */
    UNINIT(-21001),
    INVOKE_PARAM_INVALIED(-21002),
    REQUEST_GEETEST_PARAM_ERROR(-21004),
    GEETEST_CANCEL(-21005),
    GEETEST_ERROR(-21006),
    VERIFY_GEETEST_RESULT_ERROR(-21007),
    WEB_CANCEL(-21008),
    WEB_ERROR(-21009),

    /**
     * 风控通知code错误
     */
    RISK_CHECK_VERIFIED_PARAM_ERROR(-21101),
    RISK_RESPONSE_RET_ERROR(-21102),
    RISK_CHECK_VERIFIED_NET_ERROR(-21103);

    /**
     * General errors use codes in the -210xx range, and notification errors use the -211xx range.
     */
    private final int type;

    RiskError(int type) {
        this.type = type;
    }
    public final int getType() {
        return type;
    }
}

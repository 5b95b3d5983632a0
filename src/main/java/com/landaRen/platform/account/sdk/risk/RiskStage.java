/*
 * Names the stages of a risk check, from the request through verification to completion.
 */
package com.landaren.platform.account.sdk.risk;

public enum RiskStage {
    REQUEST,
    GEETEST_VERIFY_START,
    WEB_VERIFY_START,
    COMPLETE
}

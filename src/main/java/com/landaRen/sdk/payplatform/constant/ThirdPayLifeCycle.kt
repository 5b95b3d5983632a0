/*
 * Plain enum of seven stages; the constants carry no values or methods.
 */
package com.landaren.sdk.payplatform.constant

/**
 * 原生收银台中一次三方支付（支付宝、微信）所处的阶段。
 */
enum class ThirdPayLifeCycle {
    THIRD_PAY_NO_CALL,
    START_THIRD_PAY,
    THIRD_PAY_SUCCESS,
    THIRD_PAY_NOT_SUCCESS,
    THIRD_PAY_CHECK_ORDER,
    CHECK_ORDER_RESUME_FAILED,
    THIRD_PAY_FLOW_FINISHED
}

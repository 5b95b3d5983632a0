/*
 * Status step values reported along the pay flow, from receiving the request through order
 * creation, third-party payment and order checks to the final result.
 */
package com.landaren.sdk.payplatform.report

// 支付状态信息记录
enum class StatusAction(val value: String) {
    // 收到支付请求
    RECEIVE_PAY_REQUEST("receive_pay_request"),

    // 开始创单
    CREATE_ORDER_START("create_order"),

    // 创建订单成功
    CREATE_SUCCESS("create_success"),

    // 创建订单失败
    CREATE_FAIL("create_fail"),

    // 第三方支付成功
    THIRD_PAY_SUCCESS("third_pay_success"),

    // 校验订单成功
    CHECK_ORDER_SUCCESS("check_order_success"),

    // 第三方支付失败
    THIRD_PAY_FAIL("third_pay_fail"),

    // 校验订单失败
    CHECK_ORDER_FAIL("check_order_fail"),

    // 校验订单结果为成功
    FINAL_PAY_SUCCESS("final_pay_success"),

    // 校验订单结果为失败
    FINAL_PAY_FAIL("final_pay_fail"),

    // 请求token
    REQUEST_TOKEN_RESULT("token_request_result"),

    // 校验订单
    CHECK_ORDER_START("check_order_start"),
    /**
     * Paired with CHECK_ORDER_START to mark where an order check ends.
     */
    CHECK_ORDER_END("check_order_end"),
}

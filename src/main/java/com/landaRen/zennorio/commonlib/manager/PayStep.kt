/*
 * Names the steps of a payment flow, each carrying a string key that is its constant name in
 * lowercase, and a second set repeats those steps for a floating variant.
 */
package com.landaren.zennorio.commonlib.manager

/**
 * 支付相关流程步骤
 */
enum class PayStep(val step: String) {
    /**
     * 拉取商品失败
     */
    PULL_GOODS_FAILED("pull_goods_failed"),

    /**
     * 支付等待
     */
    SHOW_PAY_LOADING("show_pay_loading"),

    /**
     * 支付等待结束
     */
    HIDE_PAY_LOADING("hide_pay_loading"),

    /**
     * 支付状态回查等待
     */
    SHOW_CHECK_LOADING("show_check_loading"),

    /**
     * 支付状态回查等待结束
     */
    HIDE_CHECK_LOADING("hide_check_loading"),

    /**
     * Step with no doc of its own, paired in the floating set by FLOAT_START_PAY.
     */
    START_PAY("start_pay"),

    /**
     * Kept apart from CHECK_PAY_RESULT, which its doc marks as the status re-check result.
     */
    CLIENT_PAY_RESULT("client_pay_result"),

    /**
     * 支付状态回查结果
     */
    CHECK_PAY_RESULT("check_pay_result"),

    /**
     * 拉取商品失败
     */
    FLOAT_PULL_GOODS_FAILED("float_pull_goods_failed"),

    /**
     * 支付等待
     */
    FLOAT_SHOW_PAY_LOADING("float_show_pay_loading"),

    /**
     * 支付等待结束
     */
    FLOAT_HIDE_PAY_LOADING("float_hide_pay_loading"),

    /**
     * 支付状态回查等待
     */
    FLOAT_SHOW_CHECK_LOADING("float_show_check_loading"),

    /**
     * 支付状态回查等待结束
     */
    FLOAT_HIDE_CHECK_LOADING("float_hide_check_loading"),

    /**
     * Each FLOAT_ step repeats the step above of the same name, with "float_" added to both name
     * and key.
     */
    FLOAT_START_PAY("float_start_pay"),

    FLOAT_CLIENT_PAY_RESULT("float_client_pay_result"),

    /**
     * 支付状态回查结果
     */
    FLOAT_CHECK_PAY_RESULT("float_check_pay_result");
}

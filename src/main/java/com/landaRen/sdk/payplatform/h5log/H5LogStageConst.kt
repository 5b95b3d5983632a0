/*
 * Holds the string values used to tag each step of the pay flow in the log. The constant names are
 * only used in Kotlin, so renaming one changes no log output, but editing a value changes what
 * gets logged. Some values do not match their names: STAGE_START_PAY logs "start_pay_click", and
 * STAGE_CASHIER_PROCESS_ERROR logs "cashier_catch_error".
 */
package com.landaren.sdk.payplatform.h5log

/**
 * Being internal and made of const vals, these values are inlined into call sites in this module.
 */
internal object H5LogStageConst {

    /**
     * Unlike the STAGE_ values below, this one and STAGE_PARAM are not stage names; pairing them
     * with stages is left to callers.
     */
    const val KIBANA_STAGE_NAME = "pay_platform_stage"
    const val STAGE_PARAM = "stage_param"

    // 收银台阶段
    const val STAGE_START_PAY = "start_pay_click"

    // 创建订单成功
    const val STAGE_CREATE_ORDER_SUCCESS = "native_create_order_success"

    //创建订单失败
    const val STAGE_CREATE_ORDER_FAILED = "native_create_order_failed"

    // 开始支付宝/微信支付(原生侧到三方处)
    const val STAGE_START_THIRD_PAY = "start_third_pay"

    // 开始微信H5支付流程
    const val STAGE_START_THIRD_PAY_H5_WECHAT = "start_third_pay_h5_wechat"

    // 开始微信H5支付流程,加载失败
    const val STAGE_START_THIRD_PAY_H5_WECHAT_LOAD_ERROR = "start_third_pay_h5_wechat_load_error"

    // 开始微信H5支付流程,跳转失败
    const val STAGE_START_THIRD_PAY_H5_WECHAT_INTENT_ERROR =
        "start_third_pay_h5_wechat_intent_error"

    //  SDK 收到支付请求
    const val STAGE_RECEIVE_PAY = "receive_pay"

    //  开始微信支付失败
    const val STAGE_START_WECHAT_PAY_FAILED = "start_wechat_pay_failed"

    //start wechat activity 的onCreate的时候
    const val STAGE_WECHAT_APP_PAY_WECHAT_ACTIVITY_ON_CREATE =
        "wechat_app_pay_wechat_activity_on_create"

    //start wechat activity 的onNewIntent的时候
    const val STAGE_WECHAT_APP_PAY_WECHAT_ACTIVITY_ON_NEW_INTENT =
        "wechat_app_pay_wechat_activity_on_new_intent"

    // 收银台页面显示
    const val STAGE_SHOW_H5 = "show_h5_cashier"
    /**
     * Native-cashier counterpart of STAGE_SHOW_H5; its success value follows below.
     */
    const val STAGE_SHOW_NATIVE = "show_native_cashier"
    /**
     * The QR cashier has only a success and a failure value, with no separate show-start value.
     */
    const val STAGE_SHOW_QR_SUCCESS = "show_qr_cashier_success"
    const val STAGE_SHOW_NATIVE_SUCCESS = "show_native_cashier_success"
    /**
     * Paired with STAGE_SHOW_QR_SUCCESS, so one of the two describes each QR display outcome.
     */
    const val STAGE_SHOW_QR_FAILED = "show_qr_cashier_failed"

    // H5 收银台结果
    const val STAGE_H5_CASHIER_CALL_PAY = "h5_cashier_call_pay"
    /**
     * Shares the "show_h5_cashier" prefix with STAGE_SHOW_H5, adding a _success or _failed suffix.
     */
    const val STAGE_H5_CASHIER_SHOW_SUCCESS = "show_h5_cashier_success"
    const val STAGE_H5_CASHIER_SHOW_FAILED = "show_h5_cashier_failed"

    //  原生收银台
    const val STAGE_NATIVE_CASHIER_CHANGE_SELECT = "native_cashier_change_select"
    /**
     * Success and failure values for fetching the pay list in the native cashier.
     */
    const val STAGE_NATIVE_REQUEST_PAY_LIST_SUCCESS = "native_request_pay_list_success"
    const val STAGE_NATIVE_REQUEST_PAY_LIST_FAILED = "native_request_pay_list_failed"

    // 原生收银台发现没安装微信
    const val STAGE_NATIVE_CASHIER_CALL_WECHAT_NOT_INSTALL = "native_cashier_call_wechat_not_install"

    //H5收银台唤起三方支付时发现没安装微信
    const val STAGE_H5_CASHIER_CALL_WECHAT_NOT_INSTALL = "h5_cashier_call_wechat_not_install"

    // 收到支付回调
    const val STAGE_THIRD_PAY_RESULT = "third_pay_result"
    /**
     * Grouped with third-party callbacks, although it reports a QR payment.
     */
    const val STAGE_QR_PAY_SUCCESS = "qr_pay_success"

    // 三方支付回调在activity已经destroy 的情况下收到
    const val STAGE_THIRD_CALLBACK_AFTER_ACTIVITY_DESTROY = "third_callback_after_activity_destroy"

    // 原生收银台重新创建
    const val STAGE_CASHIER_ACTIVITY_REBUILD = "cashier_activity_rebuild"

    //收银台流程中的错误
    const val STAGE_CASHIER_PROCESS_ERROR = "cashier_catch_error"

    //收银台流程中捕获的异常
    const val STAGE_CASHIER_CATCH_EXCEPTION = "cashier_catch_exception"

    // 调起微信前判断微信是否安装的结果
    const val STAGE_CASHIER_CALL_WECHAT_PAY_WECHAT_INSTALL_STATE =
        "cashier_call_wechat_install_state"

    // 最终支付结果
    const val STAGE_FINAL_PAY_RESULT = "final_pay_result"
}

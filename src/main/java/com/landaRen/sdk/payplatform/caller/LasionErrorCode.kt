/*
 * Defines the integer result codes of the SDK: 0 means success, and other values are grouped by
 * source. Server codes mostly lie between 1000 and 4000, H5 payment codes are in the 5000s,
 * native-data and network codes are in the 6000s, and pay list, order check, native pay, WeChat,
 * Alipay and dialog codes are in the 7000s. Codes marked internal can be referenced only within
 * this module, while the rest are public.
 */
package com.landaren.sdk.payplatform.caller

object LasionErrorCode {
    const val SUCCESS = 0
    //========================================== server ==========================================/
    const val ERROR_SERVER_PARAM_ERROR = 1000
    const val ERROR_SERVER_TOKEN_INVALID = 1001
    /**
     * Server codes are not declared in numeric order, since 2000 sits among the 3000-level order
     * codes, so code that checks ranges must not rely on the order of declaration.
     */
    const val ERROR_SERVER_ORDER_INVALID = 3002
    const val ERROR_SERVER_ORDER_CLOSE = 3003
    const val ERROR_SERVER_SYSTEM_ERROR = 2000
    const val ERROR_SERVER_ORDER_PAYED = 3004
    const val ERROR_SERVER_THIRD_ERROR = 4000
    /**
     * These two token codes are negative, so they cannot clash with any positive code here, and
     * being internal they are usable only inside the module.
     */
    internal const val ERROR_SERVER_TOKEN_NULL = -7000
    internal const val ERROR_SERVER_TOKEN_EDIT = -7001
    //========================================== server ==========================================/
    //========================================== h5 ==========================================/
    const val ERROR_H5_NOT_SUPPORT = 5000
    const val ERROR_H5_PAY_CANCEL = 5001
    const val ERROR_H5_PAY_CLOSE = 5002
    const val ERROR_H5_INVALID_PAY_PLATS = 5200
    const val ERROR_H5_NET_ERROR = 5400

    const val ERROR_H5_UN_KNOWN = 5100
    //========================================== h5 ==========================================/
    //========================================== native ==========================================/
    const val ERROR_NATIVE_INVALID_DATA = 6000
    //========================================== native ==========================================/
    //========================================== net ==========================================/
    const val ERROR_NET_HTTP_EXCEPTION = 6100
    const val ERROR_NET_SOCKET_TIMEOUT_EXCEPTION = 6200
    const val ERROR_NET_IO_EXCEPTION = 6300
    //========================================== net ==========================================/
    const val ERROR_NET_UNKNOWN_EXCEPTION = 6400
    //========================================== getPayList error code ==========================================/
    const val ERROR_NATIVE_GET_PAY_LIST_EMPTY = 7000
    /**
     * Values 7500, 7501 and 7600 share the 7xxx space with the Alipay (7700s) and WeChat pay
     * (7800s) groups below, although they are declared in the pay-list block.
     */
    internal const val ERROR_ALIPAY_ACTIVITY_NULL = 7500
    internal const val ERROR_ALIPAY_ACTIVITY_DESTROYED = 7501
    internal const val ERROR_WX_PAY_ACTIVITY_NULL = 7600
    /**
     * 7100 is internal while 7000 in the same block is public, so outside code can match only the
     * empty-list case by name.
     */
    internal const val ERROR_NATIVE_GET_PAY_LIST_ERROR = 7100
    //========================================== getPayList error code ==========================================/
    //========================================== checkOrder error code ==========================================/
    const val ERROR_NATIVE_CHECK_ORDER_FAILED = 7200
    //========================================== checkOrder error code ==========================================/
    //========================================== native_pay error code ==========================================/
    const val ERROR_NATIVE_PAY_CANCEL = 7400 // 用户取消支付
    const val ERROR_NATIVE_PAY_RESULT_UNKNOWN = 7300
    //========================================== native_pay error code ==========================================/
    //========================================== wx_h5_pay error code ==========================================/
    internal const val ERROR_WX_H5_PAY_ACTIVITY_NULL = 7900
    internal const val ERROR_WX_H5_PAY_WX_NOT_INSTALL = 7901
    internal const val ERROR_WX_H5_PAY_WEBVIEW_RECEIVER_ERROR = 7902
    internal const val ERROR_WX_H5_PAY_START_ACTIVITY_OVER_LIMIT = 7903
    internal const val ERROR_WX_H5_PAY_MULTI_USER_EXCEPTION = 7904
    //========================================== wx_h5_pay error code ==========================================/
    //========================================== wxpay error code ==========================================/
    internal const val ERROR_WX_PAY_PARAM_INVALID = 7800 // 参数异常
    internal const val ERROR_WX_PAY_NOT_SEND_SUCCESS = 7801 // 发起调用失败
    //========================================== wxpay error code ==========================================/
    //========================================== alipay error code ==========================================/
    internal const val ERROR_ALIPAY_PARAM_NULL = 7700 // 参数异常
    internal const val ERROR_ALIPAY_THROW_EXCEPTION = 7701 // 抛出异常
    //========================================== alipay error code ==========================================/
    internal const val ERROR_PAY_TIPS_DIALOG_COMMON_ERROR_CODE = 7905 // 弹框错误，通用错误代码
}

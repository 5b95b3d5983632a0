/*
 * Alipay result status strings; two distinct codes, 8000 and 6004, both mean the result is still
 * pending or unknown.
 */
package com.landaren.sdk.payplatform.constant

internal object ThirdPayAliCode {

    const val PAY_CANCEL = "6001" //用户中途取消
    const val PAY_SUCCESS = "9000" // 订单支付成功
    const val PAY_FAILED = "4000" // 订单支付失败
    const val PAY_NET_ERROR = "6002" // 网络连接出错
    const val PAY_UNKNOWN = "8000" // 正在处理中
    const val PAY_UNKNOWN_ALSO = "6004" // 正在处理中,支付结果未知

}

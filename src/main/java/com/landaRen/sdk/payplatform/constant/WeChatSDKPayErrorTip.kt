/*
 * Maps WeChat SDK pay error code strings to Chinese tip texts; toTip returns the payment-cancelled
 * text for any code it does not list.
 */
package com.landaren.sdk.payplatform.constant

enum class WeChatSDKPayErrorTip(
    val value: String,
) {

    ERROR_FOR_WX_PAY_PARAM_INVALID("网络异常，请稍后重试"),  //针对7800 非法参数
    ERROR_FOR_WECHAT_NOTICE_RETRY("网络异常，请重新发起支付"),  //针对7801错误调起重试
    ERROR_FOR_THIRD_PAY_NOT_SUCCESS("支付已取消"),  //商品支付失败

    ;

    companion object {

        fun toTip(code: String): String {

            return when (code) {

                "7801", "-1" -> {
                    ERROR_FOR_WECHAT_NOTICE_RETRY.value
                }

                "7800" -> {
                    ERROR_FOR_WX_PAY_PARAM_INVALID.value
                }

                else -> {
                    ERROR_FOR_THIRD_PAY_NOT_SUCCESS.value
                }
            }

        }

    }
}

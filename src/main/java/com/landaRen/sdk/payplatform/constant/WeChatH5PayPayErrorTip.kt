/*
 * Maps error code strings from the WeChat H5 pay flow to Chinese tip texts shown to the user. The
 * enum entries hold only the texts, and toTip picks one by exact string match on the code. Any
 * code that is not listed gets the generic try-later text.
 */
package com.landaren.sdk.payplatform.constant

enum class WeChatH5PayPayErrorTip(
    val value: String
) {

    ERROR_FOR_UNINSTALL_WECHAT("您未安装微信，请更换其他支付方式"),  //未安装个人微信
    ERROR_FOR_CALL_WECHAT_FAILED("唤起微信失败，请重新支付"),
    ERROR_FOR_CALL_WECHAT_TIMEOUT("唤起微信超时，请重新支付"),
    ERROR_FOR_OPEN_MULTI_USER("您可能开启了多用户功能导致无法唤起微信"),
    ERROR_FOR_ACTIVITY_EMPTY("系统异常，请重新支付"),
    ERROR_FOR_PARAM_INVALID("系统异常，请重新支付"),
    ERROR_FOR_COMMON_FAILED("系统异常，请稍后重试"),
    ;



    companion object {

        /**
         * Matching is by exact string, so "7901 " with a space falls to the else branch. 7900 and
         * 7800 return identical text, though they map to different entries.
         */
        fun toTip(code: String): String {

            return when (code) {
                "7904" -> {
                    ERROR_FOR_OPEN_MULTI_USER.value
                }

                "7903" -> {
                    ERROR_FOR_CALL_WECHAT_TIMEOUT.value
                }

                "7901" -> {
                    ERROR_FOR_UNINSTALL_WECHAT.value
                }

                "7902" -> {
                    ERROR_FOR_CALL_WECHAT_FAILED.value
                }

                "7900" -> {
                    ERROR_FOR_ACTIVITY_EMPTY.value
                }

                "7800" -> {
                    ERROR_FOR_PARAM_INVALID.value
                }


                else -> {
                    ERROR_FOR_COMMON_FAILED.value
                }
            }

        }


    }
}

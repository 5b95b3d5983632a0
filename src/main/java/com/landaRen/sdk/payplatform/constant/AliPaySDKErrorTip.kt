/*
 * Maps an Alipay result code string to the message shown to the user; the constants hold the texts
 * and toTip chooses one of them.
 */
package com.landaren.sdk.payplatform.constant

enum class AliPaySDKErrorTip(
    val value: String,
) {

    ERROR_FOR_ALIPAY_PARAM_INVALID("网络异常，请稍后重试"),  //针对7700 参数异常、7701 抛出异常
    ERROR_FOR_ALIPAY_NET_ERROR("网络异常，请重新发起支付"),  //针对6002 网络连接出错
    ERROR_FOR_THIRD_PAY_NOT_SUCCESS("支付已取消"),  //商品支付失败

    ;

    companion object {

        /**
         * Every unlisted code, including empty, shows the cancelled tip.
         */
        fun toTip(code: String): String {

            // Branches are tried in order using string equality, so a code with extra spaces does
            // not match and gets the cancelled tip.
            return when (code) {

                "7700", "7701" -> {
                    ERROR_FOR_ALIPAY_PARAM_INVALID.value
                }

                ThirdPayAliCode.PAY_NET_ERROR -> {
                    ERROR_FOR_ALIPAY_NET_ERROR.value
                }

                else -> {
                    ERROR_FOR_THIRD_PAY_NOT_SUCCESS.value
                }
            }

        }

    }
}

package com.landaRen.support.http

class ZennoRioException(val code: Int, val describe: String) : RuntimeException(describe) {

    /**
     * 获取购买服务处支付是否token错误
     */
    fun isTokenInvalidWhenPay(): Boolean {
        // Both codes 115 and 150 count as token errors during payment.
        return code == 115 || code == 150
    }
}

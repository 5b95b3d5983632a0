package com.torvinor.support.constants

/**
 * 网络访问错误代码
 */
internal enum class NetworkErrCode(val code: String) {
    /**
     * Codes are strings, not ints. Compare by code, never by ordinal.
     */
    NO_ERROR("0"), // 网络访问正常

    UNKONOWN_EXCEPTION("-1"), // 未知错误

    ROUTE_EXCEPTION("-2"), // 路由异常

    HOST_EXCEPTION("-3"), // 域名解析异常

    TIMEOUT_EXCEPTION("-4"), // 请求超时

    IO_EXCEPTION("-5"), // 网络连接异常，如中断、重置等

    REQUEST_EXCEPTION("-6"), // http请求异常

    DOMAIN_EXCEPTION("-7")// 域名异常

    /**
     * New entries go before this semicolon.
     */
    ;
}

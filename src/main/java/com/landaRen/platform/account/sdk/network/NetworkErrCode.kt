/*
 * Lists the network-layer outcomes that ReportInterceptor reports, each with a string code from
 * "0" for no error down to "-6"; that string goes straight into the report's network_error_code
 * field.
 */
package com.landaren.platform.account.sdk.network

enum class NetworkErrCode(val code: String) {

    /**
     * 成功，没有错误
     */
    NO_ERROR("0"),

    /**
     * 网络层未知异常
     */
    UNKONOWN_EXCEPTION("-1"),

    /**
     * 网络层路由异常
     */
    ROUTE_EXCEPTION("-2"),

    /**
     * 网络层域名异常
     */
    HOST_EXCEPTION("-3"),

    /**
     * 网络层超时异常
     */
    TIMEOUT_EXCEPTION("-4"),

    /**
     * 网络层IO异常
     */
    IO_EXCEPTION("-5"),

    /**
     * 网络层request异常
     */
    REQUEST_EXCEPTION("-6"),


}

/*
 * Lists the four sources a login flow error can come from, each paired with a fixed typeStr label.
 */
package com.landaren.combo.account

enum class LoginFlowErrorType(val typeStr: String) {
    //渠道错误
    LOGIN_FLOW_CHANNEL_ERROR("login_flow_channel_error"),

    //server返回的错误
    LOGIN_FLOW_SERVER_RESPONSE_ERROR("login_flow_server_response_error"),

    //http请求时发出的错误
    LOGIN_FLOW_HTTP_REQUEST_ERROR("login_flow_http_request_error"),

    //客户端错误
    LOGIN_FLOW_CLIENT_ERROR("login_flow_client_error")
    ;
}

/*
 * Key names for the fields of network alarm reports: the request's URL, parameters, status, body
 * and timestamps, then the response's code, message and request id, and an error code.
 */
package com.landaren.platform.account.sdk.constant

internal object KibanaAlarmKeys {

    // 网络请求的Url
    const val KEY_URL = "network_url"

    // 请求中的入参数
    const val KEY_REQUEST_PARAMS = "network_params"

    // Http请求的状态码
    const val KEY_HTTP_CODE = "network_status_code"

    // Http请求的包体
    const val KEY_RESPONSE_DATA = "network_data"

    // 网络请求发送的时间
    const val KEY_SENT_REQUEST_TIMESTAMP = "sent_request_millis"

    // 网络请求得到响应时的时间
    const val KEY_RECEIVE_RESPONSE_TIMESTAMP = "receive_response_millis"

    // 返回值中的code
    const val KEY_TK_CODE = "tk_code"

    // 返回值中的msg
    const val KEY_TK_MESSAGE = "tk_message"

    //返回值中的request_id
    const val KEY_TK_REQUEST_ID = "tk_request_id"

    //错误code
    const val KEY_ERROR_CODE = "network_error_code"

}

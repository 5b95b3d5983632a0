/*
 * Lists the field names used to build a tracking report for one network request: module, send and
 * receive times as text and as milliseconds, URL, request id, status and error codes, request and
 * response bodies, and response region.
 */
package com.torvinor.support.constants

/**
 * 埋点数据上报字段
 */
internal object KibanaAlarmKeys {

    /**
     * 数据所属模块
     */
    const val KEY_MODULE = "module"

    /**
     * 发起请求的时间
     */
    const val KEY_SENT_REQUEST_TIME = "sent_request_time"

    /**
     * 收到平台响应的时间
     */
    const val KEY_RECEIVE_RESPONSE_TIME = "receive_response_time"

    /**
     * 发起请求时的时间戳
     */
    const val KEY_SENT_REQUEST_TIMESTAMP = "sent_request_millis"

    /**
     * 收到平台响应的时间戳
     */
    const val KEY_RECEIVE_RESPONSE_TIMESTAMP = "receive_response_millis"

    /**
     * 请求的url
     */
    const val KEY_URL = "network_url"

    /**
     * 上报的requestId，用于标识一条请求
     */
    const val KEY_TK_REQUEST_ID = "tk_request_id"

    /**
     * Uses the tk_ prefix, as KEY_TK_REQUEST_ID does, rather than the network_ prefix of the HTTP
     * status and error fields.
     */
    const val KEY_TK_CODE = "tk_code"

    /**
     * 请求结果的http响应状态码
     */
    const val KEY_HTTP_CODE = "network_status_code"

    /**
     * 请求结果的网络错误码
     */
    const val KEY_ERROR_CODE = "network_error_code"

    /**
     * Message field paired with KEY_TK_CODE under the same tk_ prefix.
     */
    const val KEY_TK_MESSAGE = "tk_message"

    /**
     * 请求的body数据
     */
    const val KEY_REQUEST_DATA = "net_request_body"

    /**
     * 服务端返回的数据
     */
    const val KEY_RESPONSE_DATA = "network_data"

    /**
     * 服务端返回数据的 region
     */
    const val KEY_RESPONSE_REGION = "network_response_region"
}

package com.landaren.platform.h5log.sdk

/**
 * [AlarmKeys]
 * 监控 key 字段定义
 */
object AlarmKeys {

    /**
     * 接口模块所属 例如: "passport"
     */
    const val KEY_MODULE = "module"

    /**
     * 请求 key
     * e.g. /device-fp/api/getFp
     */
    const val KEY_URL = "network_url"

    /**
     * 请求 httpCode
     * e.g. 200
     */
    const val KEY_HTTP_CODE = "network_status_code"

    /**
     * 网络错误码
     * e.g. -1 or -10000
     */
    const val KEY_ERROR_CODE = "network_error_code"

    /**
     * 请求返回 body
     * e.g. "{"retcode": 0, "message": "OK", "data": {"device_fp": "xxx"}}"
     */
    const val KEY_RESPONSE_DATA = "network_data"

    /**
     * 风控结果
     * e.g. 5002
     */
    const val KEY_TK_CODE = "tk_code"

    /**
     * 风控描述
     * e.g. 验证失败
     */
    const val KEY_TK_MESSAGE = "tk_message"

    /**
     * 风控调用链选填
     * e.g. 1234567890ABCDEF0123456789ABCDEF
     */
    const val KEY_TK_REQUEST_ID = "tk_request_id"
}

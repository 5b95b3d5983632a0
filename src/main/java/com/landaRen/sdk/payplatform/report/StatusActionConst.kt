/*
 * Keys for the "pay_platform_status" report event: the action name, then the field names for
 * status, request, check and failure details.
 */
package com.landaren.sdk.payplatform.report

object StatusActionConst {
    const val ACTION_NAME = "pay_platform_status"

    const val STATUS = "status"

    const val REQUEST_ID = "request_id"
    const val REPORT_VOLATILE_DATA = "report_volatile_data"
    const val RESULT = "result"
    const val CHECK_RESULT = "check_result"
    const val CHECK_TYPE = "check_type"
    const val MESSAGE = "message"
    /**
     * 失败详情
     */
    const val FAIL_CODE = "fail_code"
    const val FAIL_MSG = "error_msg"
    const val FAIL_TYPE = "type"
    const val FAIL_NOTICE = "notice"

}

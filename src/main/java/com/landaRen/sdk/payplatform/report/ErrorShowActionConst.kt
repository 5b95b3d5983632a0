/*
 * Event name and error code key for showing the error page.
 */
package com.landaren.sdk.payplatform.report

// 错误提示页面展示
object ErrorShowActionConst {
    const val ACTION_NAME = "pay_platform_error_view"

    //错误码
    const val ERROR_CODE = "error_code"
}

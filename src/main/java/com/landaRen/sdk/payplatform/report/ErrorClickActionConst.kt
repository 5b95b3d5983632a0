/*
 * Event name and field keys for clicks on the error prompt page.
 */
package com.landaren.sdk.payplatform.report

// 错误提示页面点击
object ErrorClickActionConst {
    const val ACTION_NAME = "pay_platform_error_click"

    // 点击字段名
    const val CLICK = "click"

    // 错误码
    const val ERROR_CODE = "error_code"
}

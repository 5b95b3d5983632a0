/*
 * Lists the click values reported from the error prompt page.
 */
package com.landaren.sdk.payplatform.report

enum class ErrorClickAction(val value: String) {
    // 确认操作
    KNOW("known")
}

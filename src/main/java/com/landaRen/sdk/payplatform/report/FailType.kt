/*
 * Marks a reported failure as self-defined or from a third-party channel.
 */
package com.landaren.sdk.payplatform.report

enum class FailType(val value: String) {
    // 自定义错误
    CUSTOM_DEFINED_TYPE("custom"),

    // 第三方渠道错误
    THIRD_DEFINED_TYPE("third"),
}

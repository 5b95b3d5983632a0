/*
 * Values for how the first cashier was shown or how it fell back.
 */
package com.landaren.sdk.payplatform.report

enum class ShowType(val value: String) {
    // 一次收银台
    FIRST("first"),
    // 一次收银台渠道失败回退
    FAIL_BACK("fail_back"),
    // 一次收银台正常回退
    NORMAL_BACK("normal_back"),
}

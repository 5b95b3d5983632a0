/*
 * Event name and keys for closing the cashier; the stage field takes internal or external.
 */
package com.landaren.sdk.payplatform.report

object PayPlatformCloseActionConst {
    const val ACTION_NAME = "pay_platform_close";

    // 关闭收银台方式
    const val PAY_PLATFORM_CLOSE_TYPE = "stage"

    // 内部关闭收银台
    const val CLOSE_FOR_INTERNAL = "internal";

    // 被外部关闭收银台
    const val CLOSE_FOR_EXTERNAL = "external";

}

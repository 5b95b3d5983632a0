/*
 * Holds the event name and click field key for success-view click reports.
 */
package com.landaren.sdk.payplatform.report

object SuccessViewClickActionConst {
    const val ACTION_NAME = "pay_platform_success_click"

    const val CLICK = "click"
}

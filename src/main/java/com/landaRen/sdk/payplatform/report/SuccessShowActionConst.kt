/*
 * Holds the event name reported when the success view is shown.
 */
package com.landaren.sdk.payplatform.report

object SuccessShowActionConst {
    const val ACTION_NAME = "pay_platform_success_view"
}

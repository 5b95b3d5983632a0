/*
 * Holds two compile-time string flags, skip_report and skip_report_request.
 */
package com.torvinor.support.constants

internal object HttpConstant {

    const val SKIP_REPORT = "skip_report"

    const val SKIP_REPORT_REQUEST = "skip_report_request"
}

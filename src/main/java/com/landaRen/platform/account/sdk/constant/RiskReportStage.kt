/*
 * Gives the open, close, failed and succeed stages the codes 1 to 4.
 */
package com.landaren.platform.account.sdk.constant

enum class RiskReportStage(val stage: Int) {

    OPEN_VIEW(1),
    CLOSE_VIEW(2),
    FAILED(3),
    SUCCEED(4),
}

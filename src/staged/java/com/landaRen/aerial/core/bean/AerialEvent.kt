/*
 * SDK lifecycle events, each with a distinct state code from 0 to 5.
 */
package com.landaren.aerial.core.bean

enum class AerialEvent(val state: Int) {
    SDK_INIT_START(0),
    SDK_INIT_FIRST_TIME(1),
    SDK_INIT_SUCCESS(2),
    SDK_INIT_FAILED(3),
    SDK_PARSE_PARAM_ERROR(4),
    SDK_REPORT_ATTRIBUTION(5)
}

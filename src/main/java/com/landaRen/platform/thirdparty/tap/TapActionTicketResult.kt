/*
 * Pairs each outcome of a ticket action with a fixed integer code: SUCCESS is 0 and FAILED is 1.
 */
package com.landaren.platform.thirdparty.tap

enum class TapActionTicketResult(val code: Int) {
    SUCCESS(code = 0),
    FAILED(code = 1)
}

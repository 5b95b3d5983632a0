/*
 * Pairs each result outcome with a fixed integer code, keeping CANCEL (1) separate from ERROR (2).
 */
package com.landaren.platform.thirdparty.tap

enum class TapTapResultCode(val code: Int) {
    SUCCESS(code = 0),
    CANCEL(code = 1),
    ERROR(code = 2)
}

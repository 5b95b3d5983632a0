/*
 * Holds color constants; each hex literal exceeds the Int range, so Kotlin types all of them as
 * Long.
 */
package com.torvinor.module.notice.constants

internal object Color {
    const val WHITE = 0xFFFFFFFF
    const val WHITE_60_PERCENTAGE = 0x99FFFFFF
    const val WHITE_89888B = 0xFF89888B
}

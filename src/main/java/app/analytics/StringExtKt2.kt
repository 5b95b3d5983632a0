/*
 * Null-safe string checks: all-zero or dash detection, and an Unknown fallback.
 */
package app.analytics

import java.util.regex.Pattern

fun String?.isAllZeros(): Boolean = this.isNullOrEmpty() || Pattern.matches("^[0\\-]+$", this)

fun String?.orUnknown(): String = if (this.isNullOrEmpty()) "Unknown" else this

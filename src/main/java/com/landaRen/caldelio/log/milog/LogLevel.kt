/*
 * Gives each log severity an integer code, from 0 for Verbose up to 6 for None.
 */
package com.landaren.caldelio.log.milog

enum class LogLevel(val value: Int) {
    kMLevelAll(0),

    kMLevelVerbose(0),
    kMLevelDebug(1),
    kMLevelInfo(2),
    kMLevelWarn(3),
    kMLevelError(4),
    kMLevelFatal(5),
    kMLevelNone(6),

    ;

    companion object {

        /**
         * Returns kMLevelAll for 0 because it is declared before kMLevelVerbose; a value with no
         * match throws NoSuchElementException.
         */
        fun fromInt(value: Int) = LogLevel.values().first { it.value == value }

    }
}

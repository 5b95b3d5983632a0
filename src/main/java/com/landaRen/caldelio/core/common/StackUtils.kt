/*
 * Formats stack frames one per line, each as four spaces, "at", the frame and a newline; a null
 * array gives an empty string.
 */
package com.landaren.caldelio.core.common

internal fun getStack(stackTrace: Array<out StackTraceElement>?): String {
    val stackSb = StringBuilder()
    stackTrace?.forEach {
        stackSb.append("    at ")
        stackSb.append(it.toString())
        stackSb.append("\n")
    }
    return stackSb.toString()
}

/*
 * Lists the three crash kinds: Java, native and ANR.
 */
package com.landaren.caldelio.crash_plugin

enum class CrashType {
    JAVA, NATIVE, ANR
}

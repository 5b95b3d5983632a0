/*
 * Three crash kinds: Java exceptions, native crashes and ANRs.
 */
package com.landaren.caldelio.crash_plugin;

public enum CrashType {
    JAVA,
    NATIVE,
    ANR;
}

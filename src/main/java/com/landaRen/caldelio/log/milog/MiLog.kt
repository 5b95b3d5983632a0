/*
 * Adapts the Logger interface onto the shared CaldelioHolder.wrapper by turning each severity into
 * its LogLevel integer and sending it with module, tag and message in a single write. There are
 * three overload families: tag only, tag plus Throwable, and module plus tag. MiLog keeps no state
 * of its own, so flush and close act on whatever the wrapper holds. The top-level miLog provides a
 * ready-made instance.
 */
package com.landaren.caldelio.log.milog

import android.util.Log
import app.caldelio.CaldelioHolder
import app.log2.Logger

/**
 * Each call writes the numeric LogLevel value to CaldelioHolder.wrapper; the tag-only overloads
 * pass an empty module string.
 */
class MiLog : Logger {

    /**
     * Closes the wrapper held by CaldelioHolder, so every MiLog instance is affected.
     */
    fun close() {
        CaldelioHolder.wrapper.close()
    }

    override fun d(tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelDebug.value, "", tag, msg)
    }

    override fun e(tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelError.value, "", tag, msg)
    }

    /**
     * The f overloads carry no override, so Logger declares no fatal method and they can only be
     * called through a MiLog reference.
     */
    fun f(tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelFatal.value, "", tag, msg)
    }

    fun flush() {
        CaldelioHolder.wrapper.flush()
    }

    override fun i(tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelInfo.value, "", tag, msg)
    }

    override fun v(tag: String, msg: String) {
        // Verbose writes 0, the same code as kMLevelAll, so the wrapper receives identical levels
        // for both.
        CaldelioHolder.wrapper.write(LogLevel.kMLevelVerbose.value, "", tag, msg)
    }

    override fun w(tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelWarn.value, "", tag, msg)
    }

    override fun d(tag: String, msg: String, tr: Throwable) {
        // The stack trace is appended directly after msg with no separator. For example, "failed"
        // followed by a trace starting "java.io.IOException" arrives as
        // "failedjava.io.IOException...".
        CaldelioHolder.wrapper.write(LogLevel.kMLevelDebug.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun e(tag: String, msg: String, tr: Throwable) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelError.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    fun f(tag: String, msg: String, tr: Throwable) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelFatal.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun i(tag: String, msg: String, tr: Throwable) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelInfo.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun v(tag: String, msg: String, tr: Throwable) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelVerbose.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelWarn.value, "", tag, msg + Log.getStackTraceString(tr))
    }

    /**
     * Three String parameters select this module-first family. A call such as d("net", "Tag",
     * "text") therefore logs module "net" rather than using an empty module.
     */
    fun d(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelDebug.value, module, tag, msg)
    }

    fun e(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelError.value, module, tag, msg)
    }

    fun f(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelFatal.value, module, tag, msg)
    }

    fun i(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelInfo.value, module, tag, msg)
    }

    fun v(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelVerbose.value, module, tag, msg)
    }

    fun w(module: String, tag: String, msg: String) {
        CaldelioHolder.wrapper.write(LogLevel.kMLevelWarn.value, module, tag, msg)
    }

}

/**
 * Because every method delegates to CaldelioHolder, sharing this one instance and creating new
 * ones behave the same.
 */
val miLog = MiLog()

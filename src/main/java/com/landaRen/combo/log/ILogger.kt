/*
 * One method per log level, each taking a single ready-made message.
 */
package com.landaren.combo.log

interface ILogger {
    fun i(message: String)
    fun e(message: String)
    fun w(message: String)
    fun v(message: String)
    fun d(message: String)
}

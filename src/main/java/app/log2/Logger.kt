/*
 * Defines the five-level logging contract, each level with a plain and a Throwable-carrying
 * overload.
 */
package app.log2

interface Logger {
    fun v(tag: String, msg: String)
    fun d(tag: String, msg: String)
    fun i(tag: String, msg: String)
    fun w(tag: String, msg: String)
    fun e(tag: String, msg: String)

    fun v(tag: String, msg: String, tr: Throwable)
    fun d(tag: String, msg: String, tr: Throwable)
    fun i(tag: String, msg: String, tr: Throwable)
    fun w(tag: String, msg: String, tr: Throwable)
    fun e(tag: String, msg: String, tr: Throwable)
}

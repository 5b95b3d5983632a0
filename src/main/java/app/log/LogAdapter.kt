/*
 * Forwards each ILogger level (v, d, i, w, e) to the Logger method of the same name, in both a
 * two-argument and a three-argument form.
 */
package app.log

import app.log2.Logger
import xcrash.ILogger

/**
 * Hands xCrash's log calls to the app's logger; a null throwable goes to the two-argument form.
 */
class LogAdapter(private val logger: Logger) : ILogger {
    /**
     * Each override is expression-bodied, so its return type is whatever the Logger call returns,
     * and that type must fit ILogger's signature.
     */
    override fun v(tag: String, msg: String) = logger.v(tag, msg)
    override fun v(tag: String, msg: String, tr: Throwable?) = if (tr == null) logger.v(tag, msg) else logger.v(tag, msg, tr)
    override fun d(tag: String, msg: String) = logger.d(tag, msg)
    override fun d(tag: String, msg: String, tr: Throwable?) = if (tr == null) logger.d(tag, msg) else logger.d(tag, msg, tr)
    override fun i(tag: String, msg: String) = logger.i(tag, msg)
    override fun i(tag: String, msg: String, tr: Throwable?) = if (tr == null) logger.i(tag, msg) else logger.i(tag, msg, tr)
    override fun w(tag: String, msg: String) = logger.w(tag, msg)
    override fun w(tag: String, msg: String, tr: Throwable?) = if (tr == null) logger.w(tag, msg) else logger.w(tag, msg, tr)
    override fun e(tag: String, msg: String) = logger.e(tag, msg)
    override fun e(tag: String, msg: String, tr: Throwable?) = if (tr == null) logger.e(tag, msg) else logger.e(tag, msg, tr)
}

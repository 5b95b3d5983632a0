/*
 * Creates loggers tagged as defaultTag, a dash, then the caller's tag, for example FloatingX-Menu;
 * error writes through Android's Log.
 */
package app.logging

import android.util.Log

class TagLogger private constructor(private val tag: String) {
    companion object {
        /**
         * Read on each create call, so changing it affects only loggers made afterwards.
         */
        var defaultTag = "FloatingX"

        fun create(tag: String): TagLogger {
            return TagLogger("$defaultTag-$tag");
        }
    }

    fun debug(message: String) {
    }

    fun info(message: String) {
    }

    fun error(message: String) {
        Log.e(tag, message)
    }
}

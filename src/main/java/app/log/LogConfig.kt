package app.log

import app.format.ArrayStackTraceFormatter
import app.format.StackTraceFormatter
import app.util2.JsonParser2
import printer.LogPrinter

/**
 * What SoraLog does with a message: whether it logs at all, how many caller frames it appends,
 * which printers get it (null: the manager's) and the parser that turns objects into JSON.
 */
open class LogConfig {

    open fun enable(): Boolean = true

    open fun stackTraceDepth(): Int = 0

    open fun printers(): Array<LogPrinter>? = null

    open fun injectJsonParser(): JsonParser2? = null

    companion object {
        private val formatter = ArrayStackTraceFormatter()

        fun stackTraceFormatter(): StackTraceFormatter<Array<StackTraceElement>> = formatter
    }
}

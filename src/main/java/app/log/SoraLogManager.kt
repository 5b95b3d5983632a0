/*
 * Holds the shared LogConfig and printer list that SoraLog reads on each call. getConfig builds a
 * default config lazily. Both that default path and each configure call add a ConsolePrinter, and
 * configure appends the given printers after it.
 */
package app.log

import printer.ConsolePrinter
import printer.LogPrinter

object SoraLogManager {

    private var config: LogConfig? = null
    private var printers: MutableList<LogPrinter> = mutableListOf()

    fun addPrinter(printer: LogPrinter) {
        printers.add(printer)
    }

    fun getConfig(): LogConfig {
        if (config == null) {
            config = createDefaultConfig()
        }
        return config!!
    }

    fun createDefaultConfig(): LogConfig {
        val config = LogConfig()
        addPrinter(ConsolePrinter())
        return config
    }

    /**
     * Returns the same list that addPrinter and removePrinter modify, not a copy.
     */
    fun getPrinters(): List<LogPrinter> {
        return this.printers
    }

    fun configure(config: LogConfig, vararg printers: LogPrinter) {
        this.config = config
        this.printers.add(ConsolePrinter()) // default
        printers.forEach { this.printers.add(it) }
    }

    fun removePrinter(printer: LogPrinter) {
        printers.remove(printer)
    }
}

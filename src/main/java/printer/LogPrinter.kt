package printer

import app.log.LogConfig

/** Where SoraLog's messages go. */
interface LogPrinter {
    fun print(config: LogConfig, type: Int, tag: String, msg: String)
}

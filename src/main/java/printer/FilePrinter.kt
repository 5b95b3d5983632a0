package printer

import app.log.LogConfig
import java.io.File

/** Appends each message as one line to a local file; it still gets messages logged with forceToLocal. */
class FilePrinter(private val file: File) : LogPrinter {
    override fun print(config: LogConfig, type: Int, tag: String, msg: String) {
        try {
            file.parentFile?.mkdirs()
            file.appendText("${System.currentTimeMillis()} $type $tag: $msg\n")
        } catch (e: Exception) {
        }
    }
}

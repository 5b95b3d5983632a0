/*
 * Formats log messages and sends them to printers. The level wrappers (error, debug, info, warn,
 * verbose, log) and their one-letter aliases all go through log, which takes the shared config
 * from SoraLogManager and calls logWithConfig. logWithConfig finds the calling stack frame to get
 * a default tag and a method/line/thread prefix, and can prepend a filtered stack trace. It then
 * formats the contents and gives the same tag and text to each chosen printer. logToLocal forces
 * output even when the config is disabled, but then only FilePrinter instances receive it.
 */
package app.log

import android.util.Log
import app.debug.stack.StackTraceFilter
import printer.FilePrinter

object SoraLog {

    /**
     * Class name cut just after its last dot, so "app.log.SoraLog" gives "app.log.";
     * StackTraceFilter.filter receives it together with the configured depth.
     */
    private val packagePrefix: String = SoraLog::class.java.name.substring(0, SoraLog::class.java.name.lastIndexOf('.') + 1)

    fun error(contents: Any) = log(Log.ERROR, "", contents)
    fun error(tag: String = "", contents: Any) = log(Log.ERROR, tag, contents)
    fun debug(contents: Any) = log(Log.DEBUG, "", contents)
    fun debug(tag: String = "", contents: Any) = log(Log.DEBUG, tag, contents)

    private var ownClassName: String? = SoraLog::class.java.name

    /**
     * Names of every method declared on this object. callerInfo skips any stack frame whose method
     * name appears here, whatever class that frame belongs to.
     */
    private var methodNames: MutableList<String>? = mutableListOf<String>().apply {
        for (method in SoraLog::class.java.declaredMethods) {
            add(method.name)
        }
    }

    /**
     * Walks a fresh Throwable's stack from the innermost frame and uses the first frame that is
     * neither in this class nor named like one of its methods. A blank tag becomes that frame's
     * simple class name, e.g. "com.demo.MainActivity" gives "MainActivity". Returns [tag,
     * "method:onCreate() line:42 thread:... --> "], or an empty array when no frame qualifies or
     * reading the stack throws.
     */
    private fun callerInfo(tag: String): Array<String> {
        var mutableTag = tag
        try {
            val stElements = Throwable().stackTrace
            for (element in stElements) {
                //忽略日志相关的内部方法名。
                if (ownClassName == element.className || methodNames!!.contains(element.methodName)) {
                    continue
                }
                val separatorIndex = element.className.lastIndexOf(".") + 1
                if (mutableTag.isBlank()) {
                    mutableTag = element.className.substring(separatorIndex)
                }
                return arrayOf(mutableTag, "method:${element.methodName}() line:${element.lineNumber} thread:${Thread.currentThread()} --> ")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf()
    }

    fun info(contents: Any) = log(Log.INFO, "", contents)
    fun info(tag: String = "", contents: Any) = log(Log.INFO, tag, contents)

    fun log(type: Int, tag: String, contents: Any) {
        logWithConfig(SoraLogManager.getConfig(), type, tag, contents)
    }

    fun logWithConfig(config: LogConfig, type: Int = Log.DEBUG, tag: String = "", contents: Any, forceToLocal: Boolean = false) {
        // A disabled config drops the message unless forceToLocal is set.
        if (!config.enable() && !forceToLocal) {
            return
        }
        var mutableTag = tag
        val sb = StringBuilder()
        val infos = callerInfo(mutableTag)
        var infoDescription = ""
        // Only a two-element result from callerInfo replaces the tag. On an empty result the
        // caller's tag is kept and no caller prefix is added.
        if (infos.size >= 2) {
            mutableTag = infos[0]
            infoDescription = infos[1]
        }
        // The trace is added only for a positive depth, and it goes on its own line before the
        // contents.
        if (config.stackTraceDepth() > 0) {
            val formattedTrace = LogConfig.stackTraceFormatter().format(
                StackTraceFilter.filter(
                    Throwable().stackTrace,
                    packagePrefix,
                    config.stackTraceDepth()
                )
            )
            sb.append(formattedTrace).append("\n")
        }
        val contentString = formatContents(config, contents, infoDescription)
        // Escaped quotes (\") in the formatted text become plain quotes; a blank string is
        // appended unchanged.
        sb.append(if (!contentString.isBlank()) contentString.replace("\\\"", "\"") else contentString)
        // Printers set on the config replace the manager's list entirely instead of being added to
        // it.
        val printers = if (config.printers() != null) config.printers()!!.toList() else SoraLogManager.getPrinters()
        // When logging is disabled but forced, only the file printer receives the message
        printers.forEach { logPrinter -> if (!config.enable() && forceToLocal) { if (logPrinter is FilePrinter) logPrinter.print(config, type, mutableTag, sb.toString()) } else logPrinter.print(config, type, mutableTag, sb.toString()) }
    }

    fun logToLocal(contents: Any) = logWithConfig(SoraLogManager.getConfig(), Log.DEBUG, "", contents, true)

    /**
     * A configured JSON parser takes precedence for any contents, collections included. Otherwise
     * a collection is joined with commas and bracketed: listOf(1, 2) becomes prefix + "[1,2]" once
     * the trailing comma is dropped, and an empty one becomes prefix + "[]". Anything else uses
     * its string form.
     */
    private fun formatContents(config: LogConfig, contents: Any, prefixInfo: String): String = if (config.injectJsonParser() != null) "$prefixInfo${config.injectJsonParser()!!.toJson(contents)}"
    else if (contents is Collection<*>) {
        val sb = StringBuilder().append("${prefixInfo}[")
        contents.forEach { sb.append(it).append(",") }
        (if (contents.isNotEmpty())
            sb.deleteCharAt(sb.length - 1)
        else sb).append("]").toString()
    } else "$prefixInfo$contents"


    fun warn(contents: Any) = log(Log.WARN, "", contents)
    fun warn(tag: String = "", contents: Any) = log(Log.WARN, tag, contents)
    fun verbose(contents: Any) = log(Log.VERBOSE, "", contents)
    fun verbose(tag: String = "", contents: Any) = log(Log.VERBOSE, tag, contents)
    fun log(contents: Any) = log(Log.DEBUG, "", contents)
    fun log(tag: String = "", contents: Any) = log(Log.DEBUG, tag, contents)

    // Short forms of the levels above.
    fun v(contents: Any) = verbose(contents)
    fun v(tag: String = "", contents: Any) = verbose(tag, contents)
    fun d(contents: Any) = debug(contents)
    fun d(tag: String = "", contents: Any) = debug(tag, contents)
    fun i(contents: Any) = info(contents)
    fun i(tag: String = "", contents: Any) = info(tag, contents)
    fun w(contents: Any) = warn(contents)
    fun w(tag: String = "", contents: Any) = warn(tag, contents)
    fun e(contents: Any) = error(contents)
    fun e(tag: String = "", contents: Any) = error(tag, contents)
}

/*
 * Wraps android.util.Log behind one enabled flag that starts false, and tags messages from the
 * first stack frame outside this object. A frame is skipped when its class is Logger or its method
 * name matches any method declared here; those names are gathered once in init. The
 * single-argument methods derive the tag from the caller's simple class name and prefix the
 * message with the method and line. The tagged variants keep the given tag and prefix only the
 * caller's class name.
 */
package app.share2

import android.util.Log

/**
 * 日志工具类，以调用者类名作为 TAG
 */

object Logger {

    /**
     * Shared by every logging method; setEnabled and setLogEnable both write it.
     */
    private var enabled = false
    private val className : String = Logger::class.java.name
    private val methodNames = ArrayList<String?>()

    // 记录本类的方法名，查找调用者时跳过这些栈帧
    init {
        // Skipping is by method name only, so a caller frame whose method is also named, say,
        // error or info is passed over and the next outer frame is used.
        for (method in this::class.java.declaredMethods) {
            methodNames.add(method.name)
        }
    }

    @JvmStatic
    fun dummyLog(tag: String , msg: String){
    }

    /**
     * Log日志
     * E
     */
    fun error(msg: String) {
        if (enabled) {
            val callerInfo = getCallerInfo(msg)
            val tag = callerInfo[0]
            val msg = callerInfo[1]
            Log.e(tag, msg)
        }
    }

    fun verbose(msg: Any) {
        if (enabled) {
            val callerInfo = getCallerInfo(msg.toString())
            val tag = callerInfo[0]
            val msg = callerInfo[1]
        }
    }

    fun info() {
        if (enabled) {
            val callerInfo = getCallerInfo("")
            val tag = callerInfo[0]
            val msg = callerInfo[1]
            Log.i(tag, msg)
        }
    }
    /**
     * I
     */
    fun info(msg: String) {
        if (enabled) {
            val callerInfo = getCallerInfo(msg)
            val tag = callerInfo[0]
            val msg = callerInfo[1]
            Log.i(tag, msg)
        }
    }

    fun debug(msg: String) {
        if (enabled) {
            val callerInfo = getCallerInfo(msg)
            val tag = callerInfo[0]
            val msg = callerInfo[1]
        }
    }
    /**
     * W
     */
    fun warn(msg: String) {
        if (enabled) {
            val callerInfo = getCallerInfo(msg)
            val tag = callerInfo[0]
            val msg = callerInfo[1]
            Log.w(tag, msg)
        }
    }

    fun warn(tag: String, msg: String) {
        if (enabled) {
            val formattedMessage = formatMessage(msg)
            Log.w(tag, formattedMessage)
        }
    }

    /**
     * 自定义TAG
     */
    fun error(tag: String, msg: String) {
        if (enabled) {
            val formattedMessage = formatMessage(msg)
            Log.e(tag, formattedMessage)
        }
    }

    fun info(tag: String, msg: String) {
        if (enabled) {
            val formattedMessage = formatMessage(msg)
            Log.i(tag, formattedMessage)
        }
    }

    fun debugWithTag(tag: String, msg: String) {
        if (enabled) {
            formatMessage(msg)
        }
    }

    fun logWithTag(tag: String, msg: String) {
    }
    /**
     * setEnabled
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLogEnable(logEnable: Boolean) {
        this.enabled = logEnable
    }

    fun isEnabled(): Boolean {
        return enabled
    }


    private fun getCallerInfo(msg: String) : Array<String?> {
        var tag = "universal tag"
        var formatMessage = msg
        try {
            val codeInfoStackArray = Throwable().stackTrace
            for (curStack in codeInfoStackArray) {
                if (className != curStack.className && !methodNames.contains(curStack.methodName)) {
                    tag = curStack.className.substring(curStack.className.lastIndexOf(".") + 1)
                    formatMessage = (curStack.methodName + "():" + curStack.lineNumber + "->" + msg)
                    break
                }
            }
        } catch (e: Exception) {

        }
        // If no outer frame is found or reading the stack fails, the tag falls back to "universal
        // tag" and the message is returned unchanged.
        return arrayOf(tag, formatMessage)
    }

    private fun formatMessage(msg: String): String {
        try {
            val codeInfoStackArray = Throwable().stackTrace
            for (curStack in codeInfoStackArray) {
                if (className != curStack.className && !methodNames.contains(curStack.methodName)) {
                    // Uses the same frame search as getCallerInfo, but the result is
                    // "ClassName->msg" with no method or line, and just msg when no outer frame
                    // exists.
                    return "${curStack.className.substring(curStack.className.lastIndexOf(".") + 1)}->${msg}"
                }
            }
        } catch (e: Exception) {
        }
        return msg
    }
}

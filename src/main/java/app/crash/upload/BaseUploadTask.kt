/*
 * Shared base for the crash and ANR upload tasks, which run on an executor as Runnables. run
 * parses the tombstone at logPath into a map, passes it to the subclass's upload, then hands a
 * read-only view of that map to crashCallback if one was given. A parsing failure returns null and
 * stops the run before upload, and an existing but zero-length file is deleted during parsing. The
 * companion holds date helpers that share one SimpleDateFormat.
 */
package app.crash.upload

import app.crash.CrashCallback
import app.crash.CrashPlugin
import app.log2.logger
import app.report.ErrorReporter
import app.util3.BaseUtils2
import app.util3.DeviceInfo2
import com.landaren.caldelio.crash_plugin.CrashType
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import xcrash.TombstoneManager
import xcrash.TombstoneParser

/**
 * 上传Crash 日志任务抽象
 *
 */
internal abstract class BaseUploadTask(
    @JvmField val plugin: CrashPlugin,
    @JvmField val logPath: String?,
    @JvmField val emergency: String?,
    @JvmField val type: CrashType,
    @JvmField val crashCallback: CrashCallback?
) : Runnable {

    companion object {
        private const val TAG = "BaseUploadTask"

        const val EMPTY = ""

        const val DEFAULT_TIME = 0L

        /**
         * Parses times whose zone is written as a numeric offset such as +0800; both getTimeDiff
         * and formatTime use this one instance.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)

        /**
         * Returns crashTime minus anrBlockTime in milliseconds. Null, unparsable or reversed
         * inputs give 0. For example, a block at 10:00:00.000 and a crash at 10:00:02.500 with the
         * same offset give 2500.
         */
        fun getTimeDiff(anrBlockTime: String?, crashTime: String?): Long {
            if (anrBlockTime == null || crashTime == null) {
                return DEFAULT_TIME
            }

            try {
                val crashDate = DATE_FORMAT.parse(crashTime)?.time
                val anrBlockDate = DATE_FORMAT.parse(anrBlockTime)?.time

                if (crashDate == null || anrBlockDate == null || crashDate < anrBlockDate) {
                    return 0L
                }

                return crashDate - anrBlockDate
            } catch (e: ParseException) {
                e.printStackTrace()
                ErrorReporter.instance.report("err_report_parse_error", e)
            }

            return 0
        }

        /**
         * Rewrites an offset time into GMT with a literal trailing Z, so 12:00:00.000+0800 becomes
         * 04:00:00.000Z. Null, empty or unparsable input yields the empty string.
         */
        fun formatTime(time: String?): String {
            if (!time.isNullOrEmpty()) {
                try {
                    val date = DATE_FORMAT.parse(time)
                    if (date != null) {
                        val oldDf = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.ENGLISH)
                        oldDf.timeZone = TimeZone.getTimeZone("GMT")
                        return oldDf.format(date)
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                    ErrorReporter.instance.report("err_report_parse_error", e)
                }
            }

            return EMPTY
        }
    }


    /**
     * 将要上传的日志文件进行解析
     */
    fun parseTombstone(logPath: String?, emergency: String?): Map<String, String>? {
        if (logPath.isNullOrEmpty()) {
            logger.e(TAG, "logPath is empty: $logPath")
            ErrorReporter.instance.report("err_parse_path_is_empty")
            return null
        }

        val file = File(logPath)
        if (!file.exists()) {
            logger.e(TAG, "file dose not exists: $logPath")
            ErrorReporter.instance.report("err_parse_file_not_exist")
            return null
        }

        // A zero-length file cannot hold a report, so it is deleted here rather than kept for
        // another try.
        if (file.length() == 0L) {
            logger.e(TAG, "file is empty: $logPath")
            ErrorReporter.instance.report("err_parse_file_is_empty")
            deleteLogFile(logPath)
            return null
        }

        // Any throwable from the parser or the steps below is caught, reported and turned into
        // null, which makes run stop.
        return runCatching {
            // 对要上传的文件进行解析
            val map = TombstoneParser.parse(logPath, emergency)

            // ReportId is hashed from the device id joined with the file path, so it depends only
            // on those two values.
            map["ReportId"] = BaseUtils2.md5(DeviceInfo2.deviceId + logPath)

            // A parser error entry is only reported; the map is still returned and the upload goes
            // ahead.
            map["xcrash error"]?.let {
                logger.e(TAG, "crash sdk internal error: $it")
                ErrorReporter.instance.report("err_sdk_internal_error", null, it)
            }

            // A missing or blank BuildId is reported but does not stop the upload.
            if (map["BuildId"].isNullOrBlank()) {
                ErrorReporter.instance.report("err_report_build_id_invalid")
            }

            return@runCatching map
        }.onFailure {
            logger.e(TAG, "tombstone parser throwable occurs: $logPath")
            ErrorReporter.instance.report("err_parse_tombstone_error", it)
        }.getOrNull()
    }

    /**
     * 删除本地已经上传的Crash 日志
     */
    fun deleteLogFile(logPath: String?) {
        // Empty paths are reported and ignored; the deletion itself is left to TombstoneManager.
        if (logPath.isNullOrEmpty()) {
            ErrorReporter.instance.report("err_delete_file_path_is_empty")
            return
        }
        TombstoneManager.deleteTombstone(logPath)
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    abstract fun upload(plugin: CrashPlugin, logPath: String, parsedMap: Map<String, String>)


    override fun run() {
        logger.i(
            TAG, "BaseUploadTask start，running in thread: [${Thread.currentThread().name}]" +
                    ", path: $logPath, emergency: $emergency"
        )
        val parsedMap = parseTombstone(logPath, emergency) ?: return
        // The non-null assertion holds because parseTombstone returns null for a null or empty
        // path, and run has already returned in that case.
        upload(plugin, logPath!!, parsedMap)
        // The callback receives the map even when upload returned early on its own checks.
        crashCallback?.onCrashData(type, Collections.unmodifiableMap(parsedMap))
    }

    /**
     * 文件转字节数组
     */
    fun readFileBytes(filePath: String): ByteArray? {
        // Any exception while reading is reported and becomes null, which the subclasses report as
        // a failed dump read.
        return try {
            File(filePath).readFile()
        } catch (e: Exception) {
            logger.e(TAG, "file to byte array failed")
            ErrorReporter.instance.report("err_report_file_to_byte_failed", e)
            null
        }
    }

    @Throws(IOException::class)
    fun File.readFile(): ByteArray? {
        // A missing or zero-length file yields null rather than an empty array.
        if (!exists()) {
            return null
        }
        val inputStream = inputStream()
        if (inputStream.channel.size() == 0L) {
            return null
        }
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()

        return buffer
    }
}

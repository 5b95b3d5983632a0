/*
 * Uploads a parsed ANR tombstone. After the base task has parsed the file, upload reads the raw
 * file bytes and sends them with the parsed map to the plugin as an AnrEvent. The file is deleted
 * only when the upload callback reports success.
 */
package app.crash.upload

import app.crash.CrashCallback
import app.crash.CrashPlugin
import app.log2.logger
import app.report.ErrorReporter
import apm.crash.AnrEvent
import com.landaren.caldelio.core.event.BaseCallback
import com.landaren.caldelio.crash_plugin.CrashType
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 *
 * 上传ANR日志
 */
internal class AnrUploadTask(
    plugin: CrashPlugin,
    logPath: String?,
    emergency: String?,
    type: CrashType,
    crashObserver: CrashCallback?
) : BaseUploadTask(plugin, logPath, emergency, type, crashObserver) {

    companion object {
        private const val TAG2 = "AnrUploadTask"
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun upload(plugin: CrashPlugin, logPath: String, parsedMap: Map<String, String>) {
        // An empty map is reported and the method returns without touching the file, so it stays
        // on disk.
        if (parsedMap.isNullOrEmpty()) {
            logger.e(TAG2, "upload file, parsedMap is null or empty")
            ErrorReporter.instance.report("err_report_params_map_is_empty")
            return
        }

        readFileBytes(logPath)?.let {
            plugin.onReportSpecial(
                AnrEvent(
                    plugin, parsedMap, it,
                    BaseCallback( { _ ->
                        logger.i(TAG2, "anr upload success, delete tombstone file")
                        deleteLogFile(logPath)
                    }, { message, exception ->
                        logger.e(TAG2, "anr upload failed: meseage: $message, exception: $exception")
                        // On failure the tombstone is kept and only the error is reported.
                        ErrorReporter.instance.report("err_report_all_retry_failed", exception)
                    })
                )
            )
        } ?: run {
            ErrorReporter.instance.report("err_report_anr_get_file_dump_null")
        }
    }


}

/*
 * Uploads a Java or native crash tombstone after the base task has parsed it. upload first checks
 * that the map holds a non-blank stack for its crash type and deletes the file if it does not;
 * other crash types pass unchecked. When startupTrace is on, UnityMultiUpload may take over and
 * end the upload. Otherwise the raw bytes and the map go to the plugin as a CrashEvent, and the
 * file is deleted only on success.
 */
package app.crash.upload

import app.crash.CrashCallback
import app.crash.CrashPlugin
import app.log2.logger
import app.report.ErrorReporter
import apm.crash.CrashEvent
import com.landaren.caldelio.core.event.BaseCallback
import com.landaren.caldelio.crash_plugin.CrashType
import crash.unity.UnityMultiUpload
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 *
 * 上传Crash日志
 *
 * @see CrashType.NATIVE
 * @see CrashType.JAVA

 */
internal open class CrashUploadTask(
    plugin: CrashPlugin,
    logPath: String?,
    emergency: String?,
    type: CrashType,
    private val restartUpload: Boolean,
    crashCallback: CrashCallback?
) : BaseUploadTask(plugin, logPath, emergency, type, crashCallback) {

    companion object {
        private const val TAG3 = "CrashUploadTask"
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun upload(plugin: CrashPlugin, logPath: String, parsedMap: Map<String, String>) {
        if (parsedMap.isNullOrEmpty()) {
            logger.e(TAG3, "upload file, parsedMap is null or empty")
            ErrorReporter.instance.report("err_report_params_map_is_empty")
            return
        }

        // 校验Crash日志文件是否有效
        when (parsedMap["Crash type"]) {
            "java" -> {
                val javaStackStrace = parsedMap["java stacktrace"]
                if (javaStackStrace.isNullOrBlank()) {
                    logger.e(TAG3, "the java stack does not exist in the java tombstone")
                    ErrorReporter.instance.report("err_report_java_stack_strace_not_found")
                    deleteLogFile(logPath)
                    return
                }
            }
            "native" -> {
                val nativeStackStrace = parsedMap["backtrace"]
                if (nativeStackStrace.isNullOrBlank()) {
                    logger.e(TAG3, "the native stack does not exist in the native tombstone")
                    ErrorReporter.instance.report("err_report_native_stack_strace_not_found")
                    deleteLogFile(logPath)
                    return
                }
            }
        }

        // If the Unity handler returns true, the method ends here and no CrashEvent is sent. If it
        // throws, the error is reported and the normal upload continues.
        if (plugin.crashConfig?.startupTrace == true) {
            // unity crash 分段解析
            runCatching {
                // restartUpload is passed on unchanged; LocalDumpCheckTask passes true for
                // tombstones found by its scan.
                if (UnityMultiUpload.handleUnityMultiUpload(logPath, parsedMap, restartUpload)) {
                    logger.w(TAG3, "doUnityMultiUploadLogic, skip this pipeline")
                    return
                }
            }.onFailure {
                logger.e(TAG3, "doUnityMultiUploadLogic failed $it")
                ErrorReporter.instance.report("err_report_do_unity_multi_upload_logic", it)
            }
        }

        // A null byte read is reported and leaves the file in place.
        readFileBytes(logPath)?.let {
            plugin.onReportSpecial(
                CrashEvent(
                    plugin, parsedMap, it,
                    BaseCallback( { _ ->
                        logger.i(TAG3, "crash upload success, delete tombstone file")
                        // Because deletion happens only in the success callback, the tombstone
                        // stays on disk when the upload fails.
                        deleteLogFile(logPath)
                    }, { message, exception ->
                        logger.e(TAG3, "crash upload failed: meseage: $message, exception: $exception")
                        ErrorReporter.instance.report("err_report_all_retry_failed", exception)
                    })
                )
            )
        } ?: run {
            ErrorReporter.instance.report("err_report_crash_get_file_dump_null")
        }
    }


}

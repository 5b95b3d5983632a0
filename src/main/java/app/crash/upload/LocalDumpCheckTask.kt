/*
 * Scans stored tombstones once, after the delay given to schedule, and queues one upload task per
 * file. Before queuing, it deletes the first excess files beyond ten in listing order, then every
 * regular file over 10 MB. It then reverses the remaining list and trims the crash_record
 * preferences. All native crashes are submitted first, then Java, then ANR, each on
 * singleExecutor. Any throwable from the scan is caught in run and reported.
 */
package app.crash.upload

import app.crash.CrashPlugin
import app.log2.logger
import app.report.ErrorReporter
import app.util3.BaseUtils
import com.landaren.caldelio.core.common.executor
import com.landaren.caldelio.core.common.singleExecutor
import com.landaren.caldelio.crash_plugin.CrashType
import java.io.File
import java.util.concurrent.TimeUnit
import xcrash.TombstoneManager

/**
 *
 * 启动的时候检测本地是否有tombstone文件要上传
 *
 */
internal class LocalDumpCheckTask(private val plugin: CrashPlugin) : Runnable {

    companion object {
        private const val TAG = "LocalDumpCheckTask"

        private const val MAX_FILE_COUNT = 10
        // 10 MB
        private const val MAX_FILE_SIZE = 10 * 1024 * 1024L

        /**
         * The delay is in milliseconds, and the task runs once after it on the shared scheduled
         * executor.
         */
        fun schedule(plugin: CrashPlugin, delayMills: Long) {
            executor.schedule(LocalDumpCheckTask(plugin), delayMills, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Only acts when startupTrace is on. It keeps the ten entries with the largest numeric values
     * and removes the rest. Entries whose value is not a number never enter the list, so they are
     * never removed.
     */
    private fun trimCrashRecords() {
        if (plugin.crashConfig?.startupTrace != true) return
        // 避免记录文件溢出
        try {
            val spf = BaseUtils.getSharedPreferences("crash_record")
            // Ten or fewer entries, or no preferences at all, leave nothing to trim.
            if (spf?.all?.size ?: 0 <= MAX_FILE_COUNT) {
                return
            }

            val pairs = mutableListOf<Pair<String, Long>>()
            spf?.all?.forEach { entry ->
                runCatching {
                    pairs.add((entry.key to entry.value.toString().toLong()))
                }
            }
            // Sort in reverse order
            if (pairs.size > 1) {
                // Sorting is descending by value, so the largest values come first and fall
                // outside the removed sublist.
                pairs.sortWith(Comparator { o1, o2 -> o2.second.compareTo(o1.second) })
            }
            // With 12 numeric entries, indices 10 and 11 hold the two smallest values and are
            // removed.
            pairs.subList(MAX_FILE_COUNT, pairs.size).forEach {
                logger.i(TAG, "updateCrashRecord remove: $it")
                spf?.edit()?.remove(it.first)?.apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scanAndSubmit() {
        val tombstones = TombstoneManager.getAllTombstones()

        if (tombstones.size == 0) {
            logger.i(TAG, "local tombstones file is empty, skip task")
            return
        }

        // Count limiting runs before the size check, so a file already deleted for count is never
        // checked for size.
        val files = removeOversized(limitTombstones(tombstones))

        // After reversing, later-listed files are submitted first within each type group.
        files.reverse()
        trimCrashRecords()

        files.forEach {
            if (TombstoneManager.isNativeCrash(it)) {
                // true marks these as scan-time uploads for CrashUploadTask; no callback is
                // attached.
                val task = CrashUploadTask(plugin, it.absolutePath, null, CrashType.NATIVE, true, null)
                singleExecutor.submit(task)
            }
        }

        files.forEach {
            if (TombstoneManager.isJavaCrash(it)) {
                val task = CrashUploadTask(plugin, it.absolutePath, null, CrashType.JAVA, true, null)
                singleExecutor.submit(task)
            }
        }


        // Files matching none of the three checks are not submitted and stay on disk.
        files.forEach {
            if (TombstoneManager.isAnr(it)) {
                val task = AnrUploadTask(plugin, it.absolutePath, null, CrashType.ANR, null)
                singleExecutor.submit(task)
            }
        }

    }

    /**
     * Deletes tombstones from the head of the list until at most MAX_FILE_COUNT remain.
     */
    private fun limitTombstones(tombstones: Array<File>): MutableList<File> {
        // to mutable list
        val files = tombstones.toMutableList()

        logger.d(TAG, "Tombstone file size = ${tombstones.size}")

        if (tombstones.size > MAX_FILE_COUNT) {
            ErrorReporter.instance.report("err_file_count_out_of_limit")
            // For example, 13 tombstones means the first 3 in listing order are passed to TombstoneManager.deleteTombstone
            // and dropped from the list, leaving 10.
            var count = tombstones.size - MAX_FILE_COUNT
            val iterator = files.listIterator()
            try {
                while (count > 0 && iterator.hasNext()) {
                    val needDelete = iterator.next()
                    TombstoneManager.deleteTombstone(needDelete)
                    iterator.remove()
                    count--
                }
            } catch (e: Exception) {
                logger.e(TAG, "deleteOlderFileIfNeed failed", e)
            }
        }

        return files
    }

    /**
     * delete over limit size file
     */
    private fun removeOversized(tombstones: List<File>): MutableList<File> {
        val files = tombstones.toMutableList()

        val iterator = files.listIterator()
        while (iterator.hasNext()) {
            val file = iterator.next()
            try {
                val length = file.length()
                // Directories and files of exactly 10 MB are kept; only regular files strictly
                // larger are deleted.
                if (file.isFile and (length > MAX_FILE_SIZE)) {
                    logger.w(TAG, "find over size file，delete it : size: $length, path: ${file.absolutePath}")
                    TombstoneManager.deleteTombstone(file)
                    ErrorReporter.instance.report("err_file_size_out_of_limit")
                    iterator.remove()
                }
            } catch (e: Exception) {
                // A failure on one file is logged and the loop moves on to the next file.
                logger.e(TAG, "deleteOverLimitSizeFile failed", e)
            }

        }
        return files
    }

    override fun run() {
        logger.i(TAG, "DumpCheckTask start,  running on thread: [${Thread.currentThread().name}]")
        runCatching {
            scanAndSubmit()
        }.onFailure {
            it.printStackTrace()
            ErrorReporter.instance.report("err_local_dump_check_root_task", it)
        }
    }

}

/*
 * Downloads a file into the soda_download folder under the cache directory, and can resume from a
 * byte offset stored in shared preferences under the download URL. startDownload builds the path
 * and reports the call. It then hands off to beginDownload, which saves the url, breakpoint flag,
 * listener and file name so that resume can repeat the call. Every task is created with
 * proxyListener, which forwards callbacks to whichever listener is currently stored, so a later
 * call redirects events from earlier tasks too. pause and isDownloading act on the single shared
 * Downloader.
 */
package download

import android.net.Uri
import app.config3.H5LogReporter
import app.download.DownloadListener
import app.download.Downloader
import app.log.SoraLog
import app.util.getCacheDirPath
import com.landaren.zennorio.commonlib.utils.SPUtils
import java.io.File

/**
 * 下载文件，支持断点续传
 */
class SodaDownloader {

    /**
     * Null until the first beginDownload; resume does nothing while it is null.
     */
    private var listener: DownloadListener? = null
    private var resumeFromBreakpoint = false
    private var downloadUrl = ""
    private var fileName = ""
    /**
     * One Downloader instance serves every task started here, so isRunning reflects whichever task
     * it is running.
     */
    private var downloader: Downloader = Downloader()

    /**
     * 恢复下载
     */
    fun resume() {
        // Restarts only when an earlier call stored a listener and nothing is running, reusing the
        // stored url, file name and breakpoint flag.
        if (listener != null && !downloader.isRunning) {
            startDownload(downloadUrl, fileName, resumeFromBreakpoint, listener!!)
        }
    }

    /**
     * 开始下载
     * @param downloadUrl 下载地址
     * @param fileName 文件名（包含后缀）
     * @param startFromBreakpoint 是否从断点处开始下载
     * @param downloadListener 下载监听器[DownloadListener]
     */
    fun startDownload(
        downloadUrl: String, fileName: String, startFromBreakpoint: Boolean,
        downloadListener: DownloadListener
    ) {
        // 格式化文件 path
        val path = getCacheDirPath() + "/soda_download/" + fileName

        // Sent before any breakpoint check, so it is reported even when the file later turns out
        // to be complete.
        H5LogReporter.getInstance().reportDownloader(
            mutableMapOf<String, Any>(
                Pair("step", "callDownload"),
                Pair("url", downloadUrl),
                Pair("path", path),
                Pair("fromBreakpoint", startFromBreakpoint)
            )
        )
        // 下载
        beginDownload(downloadUrl, path, startFromBreakpoint, downloadListener)
    }

    /**
     * 开始下载逻辑
     */
    fun beginDownload(
        downloadUrl: String, path: String, startFromBreakpoint: Boolean, downloadListener: DownloadListener
    ) {
        // Saved before any early return, so resume can repeat this call even after a
        // completed-file success.
        this.downloadUrl = downloadUrl
        this.resumeFromBreakpoint = startFromBreakpoint
        this.listener = downloadListener
        val uri = Uri.parse(path)
        // Only the last segment is kept, and startDownload rebuilds the cache path from it on
        // resume; for example, a path ending in soda_download/a.zip stores a.zip.
        this.fileName = uri.lastPathSegment ?: ""
        SoraLog.v("sodaDownload path:$path")
        if (startFromBreakpoint) {
            // 判断是否下载过，以及下载文件的完整性
            val downloadOutputFile = File(path)
            // Stays 0 when the file does not exist, so the request starts from the first byte.
            var range: Long = 0
            if (downloadOutputFile.exists()) {
                // 通过 downloadUrl 从 sharePrefrence 中获取上次下载到点，在断点基础上继续请求下载
                range = SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_DOWNLOAD)
                    .getLong(downloadUrl, 0L)
                // The logged percentage is the stored offset over the file length, with a guard
                // for zero length; for example, range 500 with length 1000 logs 50%.
                SoraLog.v(
                    "sodaDownload 文件已下载${if (downloadOutputFile.length() > 0) (100 * range / downloadOutputFile.length()).toInt() else 0}%  range:$range, fileLength:${downloadOutputFile.length()}"
                )
                // 文件断点等于文件大小，认为下载完成
                if (range == downloadOutputFile.length()) {
                    // An offset equal to the file length counts as complete: success is reported
                    // with an empty url and no task starts.
                    SoraLog.v("sodaDownload 上次文件已下载完成")
                    downloadListener.onSuccess("", path)
                    return
                }
            }
            H5LogReporter.getInstance().reportDownloader(
                mutableMapOf<String, Any>(
                    Pair("step", "startDownloadWithBreakpoint"),
                    Pair("url", downloadUrl),
                    Pair("path", path),
                    Pair("range", range)
                )
            )
            // The stored offset is passed so the task continues from there; its events reach the
            // caller through proxyListener.
            downloader.createTask(proxyListener).startRange(downloadUrl, path, startFromBreakpoint, range)
        } else {
            // Without the breakpoint flag, the stored offset is neither read nor sent.
            downloader.createTask(proxyListener).startRange(downloadUrl, path)
        }
    }

    /**
     * Each callback goes to the listener stored at the moment it fires, and is dropped while none
     * is set.
     */
    private val proxyListener: DownloadListener = object : DownloadListener {
        override fun onSuccess(url: String, path: String) {
            listener?.onSuccess(url, path)
        }

        override fun onStart() {
            listener?.onStart()
        }

        override fun onError(url: String, errorInfo: String, isNetError: Boolean) {
            listener?.onError(url, errorInfo, isNetError)
        }

        override fun onProgress(progress: Int) {
            listener?.onProgress(progress)
        }
    }

    /**
     * 下载是否在进行中
     */
    fun isDownloading(): Boolean = downloader.isRunning

    /**
     * 取消下载任务
     */
    fun pause() {
        // Does nothing when idle; the stored listener and arguments are kept, so resume can
        // restart the same download.
        if (downloader.isRunning) {
            downloader.stop()
        }
    }
}

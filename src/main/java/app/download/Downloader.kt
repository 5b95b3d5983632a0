/*
 * startRange sends either a full request or a Range request, then on an io thread copies the body
 * chunk by chunk into the file from the start offset. isRunning is shared by every Task of one
 * Downloader: stop clears it, which ends the copy loop at the next chunk, and disposes the current
 * subscription.
 */
package app.download

import com.landaren.zennorio.commonlib.utils.SPUtils
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * 断点下载器：文件按总长度预留，已写到的位置按 url 记在 SP_TABLE_DOWNLOAD 中
 */
class Downloader {
    @Volatile
    var isRunning = false
        private set
    private var disposable: Disposable? = null

    fun createTask(listener: DownloadListener) = Task(listener)

    fun stop() {
        isRunning = false
        disposable?.dispose()
    }

    inner class Task(private val listener: DownloadListener) {
        fun startRange(url: String, path: String, fromBreakpoint: Boolean = false, range: Long = 0L) {
            val client = OkHttpClient.Builder().addInterceptor(ProgressInterceptor(listener)).build()
            // Retrofit needs a base URL, so the url's root is used; the full url is still passed
            // to each call.
            val api = Retrofit.Builder().baseUrl(url.toHttpUrl().resolve("/")!!).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                .create(DownloadApi::class.java)
            // range counts only when resuming.
            val start = if (fromBreakpoint) range else 0L
            // Example: start 1000 sends bytes=1000-, which asks for the rest of the file.
            val request = if (start > 0) api.downloadRange("bytes=$start-", url) else api.downloadFile(url)
            val prefs = SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_DOWNLOAD)
            isRunning = true
            listener.onStart()
            disposable = request.subscribeOn(Schedulers.io()).subscribe({ body ->
                val file = File(path)
                file.parentFile?.mkdirs()
                var written = start
                // Mode rw keeps the bytes already on disk; with start 1000 and contentLength 4000,
                // the file is sized to 5000.
                RandomAccessFile(file, "rw").use { out ->
                    if (body.contentLength() >= 0) out.setLength(start + body.contentLength())
                    out.seek(start)
                    body.byteStream().use { input ->
                        val buffer = ByteArray(8192)
                        while (isRunning) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            out.write(buffer, 0, read)
                            written += read
                            // The saved value is the next offset to pass as range.
                            prefs.edit().putLong(url, written).apply()
                        }
                    }
                }
                // A stopped copy ends here without calling onSuccess.
                if (isRunning) {
                    isRunning = false
                    listener.onSuccess(url, path)
                }
            }, { e ->
                isRunning = false
                // The flag is true for IOException failures.
                listener.onError(url, e.toString(), e is IOException)
            })
        }
    }
}

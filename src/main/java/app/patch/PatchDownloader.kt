/*
 * Downloads a file from a URL into a fixed subfolder of a given cache directory and returns the
 * saved file, or null on any failure. A director set in m__m can take over the whole call before
 * any disk or network work. Otherwise the subfolder is created, any old file of the same name is
 * removed, and the body is streamed in 4096-byte chunks. When the server reports a content length,
 * the byte count is checked against it.
 */
package app.patch

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

object PatchDownloader {

    /**
     * When null, downloadFileToCache always runs its own body; when set, it is asked on each call
     * whether to dispatch instead.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 下载补丁，并保存到 patchCacheDir 下的补丁文件夹中
     * */
    fun downloadFileToCache(fileUrl: String, patchCacheDir: File, fileName: String): File? {
        val runtimeDirector = m__m
        if (runtimeDirector != null &&
            runtimeDirector.isRedirect("-34d13062", 0)
        ) {
            return runtimeDirector.invocationDispatch(
                "-34d13062",
                0,
                this, *arrayOf(fileUrl, patchCacheDir, fileName)
            ) as File?
        }

        //创建补丁文件夹
        val domesticPatchCache = File(patchCacheDir, "selronex/")
        // mkdir makes only this last level, so a missing patchCacheDir makes the later
        // FileOutputStream throw, which is caught and yields null.
        domesticPatchCache.mkdir()

        val saveFile = run {
            val patchPath = File(domesticPatchCache, fileName)
            if (patchPath.exists()) {
                patchPath.delete()
            }
            patchPath
        }
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            val url = URL(fileUrl)
            val urlConnection: URLConnection = url.openConnection()
            inputStream = urlConnection.getInputStream()
            val totalSize: Int = urlConnection.getContentLength()
            var downloadedSize = 0
            fos = FileOutputStream(saveFile)
            val buffer = ByteArray(4096)
            var bytesRead: Int
            // A negative length means unknown, so reading runs to end of stream; for example, a
            // length of 10000 takes reads of 4096, 4096 and 1808, then stops.
            while (totalSize < 0 || downloadedSize < totalSize) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead == -1) {
                    if (totalSize < 0) break
                    // End of stream before the reported length counts as a failed download, even
                    // though bytes were written.
                    return null
                }
                fos.write(buffer, 0, bytesRead)
                downloadedSize += bytesRead
            }
            return saveFile
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Each stream closes in its own try, so a failing close does not skip the other.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached only after a caught exception; both kinds print a stack trace and yield null.
        return null
    }
}

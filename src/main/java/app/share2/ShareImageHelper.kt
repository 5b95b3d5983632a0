/*
 * Helpers for sharing images: compressing bitmaps under a byte limit, reading and writing files,
 * downloading URLs into an MD5-named cache under cacheDir/shareImage, and turning files into
 * FileProvider URIs that other packages can read. downloadToCache and saveBitmapToFile both go
 * through getCacheFile and writeBytesToFile and block on disk or network.
 */
package app.share2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest

object ShareImageHelper {
    const val FILE_PROVIDER_KEY = "ShareFileProvider"

    @JvmStatic
    fun Context.readMetaData(key: String): String? {
        // Reads a value from the application's manifest meta-data; gives null when the key is
        // absent and converts non-string values with toString.
        return this.packageManager?.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)?.metaData?.get(key)?.toString()
    }

    fun writeBytesToFile(data: ByteArray, dest: File) {
        dest.outputStream().use { out ->
            out.write(data)
            out.flush()
        }
    }

    /**
     * PNG output is kept if it fits; otherwise JPEG is tried, and if even quality 0 does not come
     * in under maxByteSize, that quality-0 result is returned as is. The bitmap is recycled only
     * after compression, and only when asked.
     */
    fun compressBitmap(src: Bitmap, maxByteSize: Long, recycle: Boolean): ByteArray? { // 压缩到指定大小
        val output = ByteArrayOutputStream()
        src.compress(Bitmap.CompressFormat.PNG, 100, output)
        val data: ByteArray
        if (output.size() <= maxByteSize) {
            data = output.toByteArray()
        } else {
            output.reset()
            src.compress(Bitmap.CompressFormat.JPEG, 0, output)
            if (output.size() < maxByteSize) {
                // 二分查找不超过指定大小的 JPEG 质量
                var startIndex = 0
                var endIndex = 100
                var midIndex = 0
                // Example, where qualities up to 30 fit: mid 50 too big, end 49; mid 24 fits,
                // start 25; mid 37, end 36; mid 30, start 31; mid 33, end 32; mid 31, end 30; the
                // loop ends with start 31 and end 30, and the check below recompresses at quality
                // 30.
                while (startIndex < endIndex) {
                    midIndex = (startIndex + endIndex) / 2
                    output.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, midIndex, output)
                    val bytes = output.size().toLong()
                    if (bytes == maxByteSize) {
                        break
                    }
                    if (bytes > maxByteSize) {
                        endIndex = midIndex - 1
                    } else {
                        startIndex = midIndex + 1
                    }
                }
                // Output holds the last quality tried. It is recompressed at the last quality known
                // to fit only when the final step lowered endIndex.
                if (endIndex == midIndex - 1) {
                    output.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, maxOf(startIndex - 1, 0), output)
                }
            }
            data = output.toByteArray()
        }
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        return data
    }

    @WorkerThread
    fun saveBitmapToFile(context: Context, bitmap: Bitmap): String? {
        // A limit of Long.MAX_VALUE means PNG is always chosen and the bitmap is recycled
        // afterwards; every call writes to the same cache file name derived from "bitmap",
        // replacing the previous one.
        val bytes = compressBitmap(bitmap, Long.MAX_VALUE, true)
        if (bytes != null) {
            val dest = getCacheFile(context, "bitmap")
            writeBytesToFile(bytes, dest)
            return dest.absolutePath
        }
        return null
    }

    fun readFileBytes(tradeFile: File?): ByteArray? {
        try {
            val fis = FileInputStream(tradeFile)
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var length = 0
            // Copies in 1 KB chunks; a missing file or read error is printed and gives null.
            while (fis.read(buffer).also({ length = it }) != -1) {
                baos.write(buffer, 0, length)
            }
            fis.close()
            baos.close()
            return baos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    fun getShareUri(context: Context?, file: File, toPackage: List<String>): String? {
        if (!file.exists()) return null
        if (context != null) {
            // The authority comes from the ShareFileProvider meta-data key when set, otherwise
            // packageName plus ".fileProvider"; it must match a provider declared in the manifest
            // or getUriForFile throws.
            val authority = context.readMetaData(FILE_PROVIDER_KEY) ?: "${context.packageName}.fileProvider"
            val uri = FileProvider.getUriForFile(context, authority, file)
            toPackage.forEach {
                context.grantUriPermission(it, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            return uri.toString()
        }
        return file.absolutePath
    }

    fun downloadBytes(url: String?): ByteArray? {
        var stream: InputStream? = null
        var data: ByteArray? = null
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            // Only a 200 response is read; any other status or a connection failure leaves stream
            // null, and the method disconnects and returns null.
            if (conn.responseCode == 200) {
                stream = conn.inputStream
            }
        } catch (e: MalformedURLException) {
            // Something is wrong with the URL
            e.printStackTrace()
        } catch (e: IOException) {
            // Handle IOException during downloading
            e.printStackTrace()
        }
        if (stream == null) {
            conn?.disconnect()
            return null
        }
        data = stream.use { it.readStreamBytes() }
        conn?.disconnect()
        return data ?: null
    }

    fun getCacheFile(context: Context, url: String): File {
        return File(getCacheDirPath(context), md5(url) + ".jpg")
    }

    fun getCacheDirPath(context: Context): String {
        val file = File(context.cacheDir, "shareImage")
        if (!file.exists()) file.mkdirs()
        return file.absolutePath
    }

    @WorkerThread
    fun downloadToCache(context: Context, url: String?): String? {
        url ?: return null
        val cacheFile = getCacheFile(context, url)
        // A non-empty file for the same URL is reused without downloading; an empty one, such as
        // one left by a failed earlier download, leads to a new attempt.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return cacheFile.absolutePath
        }
        if (!cacheFile.exists()) {
            cacheFile.createNewFile()
        }
        val bytes = downloadBytes(url)
        if (bytes != null) {
            writeBytesToFile(bytes, cacheFile)
            return cacheFile.absolutePath
        }
        return null
    }

    fun InputStream.readStreamBytes(): ByteArray? {
        try {
            val bos = ByteArrayOutputStream()
            var ch: Int
            // Reads one byte per call; any exception is printed and null is returned instead of
            // partial data.
            while (this.read().also { ch = it } != -1) {
                bos.write(ch)
            }
            val data = bos.toByteArray()
            bos.close()
            return data
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun md5(str: String): String {
        val hashBytes = MessageDigest.getInstance("MD5").digest(str.toByteArray())
        return toHexString(hashBytes)
    }

    fun toHexString(byteArray: ByteArray): String {
        val hexString = StringBuilder()
        for (ba in byteArray) {
            // Masking with 0xFF turns negative bytes positive, and single digits get a leading
            // zero, so each byte gives two characters: 0x0A becomes "0a", and an MD5 digest
            // becomes 32 characters.
            val hex = Integer.toHexString(0xFF and ba.toInt())
            if (hex.length == 1) {
                hexString.append("0").append(hex)
            } else {
                hexString.append(hex)
            }
        }
        return hexString.toString()
    }
}

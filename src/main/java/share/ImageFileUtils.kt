/*
 * Groups the file, bitmap and network helpers behind image sharing. They shrink images to a byte
 * limit, convert images to JPEG in an app cache folder, download images into that cache, and
 * expose files to other apps through FileProvider. Cache files live under cacheDir/shareImage and
 * are named by the MD5 hex of a key (a URL, a path or the fixed string "bitmap"). The same key
 * therefore always maps to the same file, and later writes overwrite earlier ones.
 * saveBitmapToCache and getCachedImagePath are marked @WorkerThread because they do disk or
 * network I/O.
 */
package share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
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
import kotlin.math.sqrt

object ImageFileUtils {
    @JvmStatic
    fun getMetaDataValue(context: Context, key: String): String? {
        // Reads the meta-data entries of this app's own manifest application element. A missing
        // key yields null, and a non-string value is returned through toString.
        context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)?.run {
            return metaData?.get(key)?.toString()
        }
        return null
    }

    /**
     * Replaces any previous contents of dest. The use block closes the stream even if the write
     * throws.
     */
    fun saveBytes(data: ByteArray, dest: File) {
        dest.outputStream().use {
            it.write(data)
            it.flush()
        }
    }

    /**
     * Returns the original path when the file is missing, is a directory or already fits within
     * limit. Otherwise it writes a sibling file with _compressed inserted before the first dot and
     * returns that path; for example, photo.v2.jpg becomes photo_compressed.v2.jpg.
     */
    fun compressImageFile(imagePath: String, limit: Long): String {
        val imageFile = File(imagePath)
        if (!imageFile.exists() || imageFile.isDirectory) {
            return imagePath
        }
        if (imageFile.length() <= limit) {
            return imagePath
        }
        val destFile = File(
            imageFile.parent,
            imageFile.name.indexOf(".").let {
                if (it == -1) {
                    "${imageFile.name}_compressed"
                } else {
                    "${imageFile.name.substring(0, it)}_compressed${imageFile.name.substring(it)}"
                }
            }
        )
        // A leftover file from an earlier run is removed, so the loop below always encodes from
        // the source at least once.
        if (destFile.exists()) {
            destFile.delete()
        }
        var quality = 100
        var scale = 1.0
        // Each pass re-encodes from the original file, not from the previous output, so only the
        // current quality and scale matter. Quality drops by 30% with integer truncation: 100, 70,
        // 49, 34, 23, 16, 11, 7. Once quality is 10 or below, or when the reported format is PNG,
        // the scale is halved instead (0.5, 0.25 and so on).
        while (!destFile.exists() || destFile.length() > limit) {
            val fileName = imagePath
            val fileDestName = destFile.absolutePath
            val format = ImageCompressor.getCompressFormat(fileName)
            quality = (quality * 0.7).toInt()
            if (format != Bitmap.CompressFormat.PNG && quality > 10) {
                ImageCompressor.compressWithQuality(fileName, fileDestName, quality)
            } else {
                scale /= 2
                ImageCompressor.compressWithScale(fileName, fileDestName, scale)
            }
        }
        return destFile.absolutePath
    }

    /**
     * Tries lossless PNG first and returns it if it fits. Otherwise it tests JPEG at quality 0. If
     * even that is not under the limit, it falls back to downscaled PNG. If it is, it
     * binary-searches JPEG quality between 0 and 100 for the largest output within the limit. The
     * bitmap is recycled afterwards only when recycle is true.
     */
    fun compressBitmapToSize(src: Bitmap, maxByteSize: Long, recycle: Boolean): ByteArray? {
        val os = ByteArrayOutputStream()
        src.compress(Bitmap.CompressFormat.PNG, 100, os)
        val data = if (os.size() <= maxByteSize) {
            os.toByteArray()
        } else {
            os.reset()
            src.compress(Bitmap.CompressFormat.JPEG, 0, os)
            if (os.size() < maxByteSize) {
                var min = 0
                var mid = 0
                var max = 100

                while (min < max) {
                    // The first probe is quality 50. If that probe exceeds the limit, the range
                    // becomes 0..49; otherwise it becomes 51..100.
                    mid = (min + max) / 2
                    os.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, mid, os)

                    val length = os.size().toLong()

                    when {
                        // An exact hit ends the search with that encoding already in the buffer.
                        length == maxByteSize -> {
                            break
                        }
                        length > maxByteSize -> {
                            max = mid - 1
                        }
                        else -> {
                            min = mid + 1
                        }
                    }
                }

                // The last probe was too large and is still in the buffer, so re-encode at the last
                // quality known to fit.
                if (max == mid - 1) {
                    os.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, maxOf(min - 1, 0), os)
                }
                os.toByteArray()
            } else {
                compressPngToSize(src, maxByteSize)
            }
        }
        if (recycle && !src.isRecycled) {
            src.recycle()
        }
        return data
    }

    /**
     * Compares the limit against the bitmap's in-memory size, not its encoded size. Both sides are
     * scaled by the square root of the ratio, so the pixel count shrinks by that ratio. For
     * example, a 1000×1000 ARGB_8888 bitmap (4,000,000 bytes) with a limit of 1,000,000 gets a
     * ratio of 0.5 and becomes 500×500.
     */
    fun compressPngToSize(src: Bitmap, maxByteSize: Long): ByteArray {
        val os = ByteArrayOutputStream()
        if (src.byteCount > maxByteSize) {
            val ratio = sqrt(maxByteSize / src.byteCount.toDouble())
            val compressed =
                Bitmap.createScaledBitmap(src, (src.width * ratio).toInt(), (src.height * ratio).toInt(), true)
            compressed.compress(Bitmap.CompressFormat.PNG, 100, os)
        } else {
            src.compress(Bitmap.CompressFormat.PNG, 100, os)
        }
        return os.toByteArray()
    }


    /**
     * Writes a quality-100 JPEG to the cache file keyed by the MD5 of imagePath, so repeated calls
     * for one path overwrite the same file. Any exception yields an empty string, which
     * FileShareImage treats as failure.
     */
    fun convertToJpeg(context: Context, imagePath: String): String {
        val cacheFile = getCacheFile(context, imagePath)

        try {
            ImageCompressor.compressToJpeg(imagePath, cacheFile.absolutePath, 100)
        } catch (e: Exception) {
            return ""
        }
        return cacheFile.absolutePath
    }

    /**
     * Copies the whole file into memory in 8 KB chunks. A missing file or a read error is logged
     * and yields null.
     */
    fun readFileBytes(file: File?): ByteArray? {
        try {
            val inputStream = FileInputStream(file)
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(8 * 1024)
            var count: Int
            while (inputStream.read(buffer).also { count = it } != -1) {
                outputStream.write(buffer, 0, count)
            }
            inputStream.close()
            outputStream.close()
            return outputStream.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Draws the application icon drawable at its intrinsic size into a new ARGB_8888 bitmap.
     */
    fun getAppIconBitmap(context: Context): Bitmap {
        val icon = context.applicationInfo.loadIcon(context.packageManager)
        val width = icon.intrinsicWidth
        val height = icon.intrinsicHeight
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, width, height)
        val canvas = Canvas(bitmap)
        icon.draw(canvas)
        return bitmap
    }


    /**
     * Below Android 7.0 (API N), returns the plain absolute path. Otherwise it builds a
     * FileProvider URI whose authority comes from the meta-data named by
     * ShareConfig.fileProviderName, defaulting to packageName.fileProvider. It then grants each
     * listed package read access. A null context also falls back to the absolute path.
     */
    fun getShareUriString(context: Context?, file: File, toPackage: List<String>): String? {
        if (!file.exists()) {
            return null
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            return file.absolutePath
        }
        return context?.run {
            val metaDataValue = getMetaDataValue(this, ShareConfig.fileProviderName)
            // getUriForFile throws if the file is outside the paths configured for that provider
            // authority.
            val uri = FileProvider.getUriForFile(this, metaDataValue ?: "${packageName}.fileProvider", file)
            toPackage.forEach { packageName ->
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            "${uri}"
        } ?: file.absolutePath
    }

    /**
     * Uses the same authority lookup and read grants as getShareUriString but returns the Uri
     * itself. It has no API-level check and returns null when context is null.
     */
    fun getShareUri(context: Context?, file: File, toPackage: List<String>): Uri? {
        if (!file.exists()) {
            return null
        }

        return context?.run {
            val metaDataValue = getMetaDataValue(this, ShareConfig.fileProviderName)
            val uri = FileProvider.getUriForFile(this, metaDataValue ?: "$packageName.fileProvider", file)
            toPackage.forEach { packageName ->
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            return uri
        }
    }

    /**
     * Issues a request and reads the body on HTTP 200. On 403 it retries once with a browser-style
     * User-Agent header. Any other status, a malformed URL or an I/O error gives null.
     */
    fun downloadImageBytes(url: String?): ByteArray? {
        val stream = try {
            with(URL(url).openConnection() as HttpURLConnection) {
                when (responseCode) {
                    HttpURLConnection.HTTP_OK -> inputStream
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        disconnect()
                        with(URL(url).openConnection()) {
                            addRequestProperty(
                                "User-Agent",
                                "Mozilla/5.0 (Linux; Android 12; sdk_gphone64_arm64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.114 Mobile Safari/537.36"
                            )
                            with(this as HttpURLConnection) {
                                when (responseCode) {
                                    HttpURLConnection.HTTP_OK -> inputStream
                                    else -> null.also { disconnect() }
                                }
                            }
                        }
                    }
                    else -> null.also { disconnect() }
                }
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // The use block closes the response stream after readStreamBytes has copied it fully into
        // memory.
        return stream?.use { it.readStreamBytes() } ?: run {
            return null
        }
    }

    /**
     * Hashing the key gives a fixed-length name that is safe for the filesystem, whatever the URL
     * or path contains. The .jpg suffix is added regardless of the actual content.
     */
    private fun getCacheFile(context: Context, url: String): File {
        return File(getCacheDirPath(context), "${md5Hash(url)}.jpg")
    }

    private fun getCacheDirPath(context: Context): String {
        // Create sub directory for cache
        val cacheDir = File(context.cacheDir, "shareImage")
        // Create directory if it doesn't exist
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    /**
     * Leaves closing the stream to the caller. Any exception is logged and gives null.
     */
    private fun InputStream.readStreamBytes(): ByteArray? {
        try {
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(8 * 1024) // 8KB buffer
            var bytesRead: Int
            while (read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
            val byte = outputStream.toByteArray()
            outputStream.close()
            return byte
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Hashes the string's UTF-8 bytes, Kotlin's default for toByteArray, and returns 32 lowercase
     * hex characters.
     */
    fun md5Hash(str: String): String {
        val md = java.security.MessageDigest.getInstance("MD5")
        val digested = md.digest(str.toByteArray())
        return bytesToHex(digested)
    }

    fun bytesToHex(byteArray: ByteArray): String {
        val sb = StringBuilder()
        for (b in byteArray) {
            // Masking with 0xff turns a signed byte such as -1 into 255, which prints as ff.
            // Single digits get a leading 0, so 10 becomes 0a.
            val hex: String = java.lang.Integer.toHexString(0xff and b.toInt())
            if (hex.length == 1) {
                sb.append('0').append(hex)
            } else {
                sb.append(hex)
            }
        }
        return sb.toString()
    }

    // Method to save Bitmap image to cache directory
    @WorkerThread
    fun saveBitmapToCache(context: Context, bitmap: Bitmap, fileLimit: Long): String? {
        // Does not recycle the caller's bitmap. Every call writes to the same cache file, so a
        // second call overwrites the path returned by the first.
        val bytes = ImageFileUtils.compressBitmapToSize(bitmap, fileLimit, false) ?: return null
        val cacheFile = ImageFileUtils.getCacheFile(context, "bitmap")
        // Save bytes to file
        saveBytes(bytes, cacheFile)
        return cacheFile.absolutePath
    }

    // Method to retrieve image from URL, save to cache directory, and return file path
    @WorkerThread
    fun getCachedImagePath(context: Context, url: String?): String? {
        // A non-empty cached file is returned without any network access. An empty file left by an
        // earlier failed download counts as missing and is downloaded again.
        if (url == null) return null
        // Get cache file for URL
        val file = getCacheFile(context, url)

        // Check if file already exists in cache
        if (file.exists() && file.length() > 0) {
            return file.absolutePath
        }
        // Create the cache file if it is missing
        if (!file.exists()) {
            // getCacheFile has already created the shareImage directory, so createNewFile has a
            // parent to write into.
            file.createNewFile()
        }
        val bytes = ImageFileUtils.downloadImageBytes(url) ?: return null

        saveBytes(bytes, file)
        // Return file path
        return file.absolutePath
    }
}

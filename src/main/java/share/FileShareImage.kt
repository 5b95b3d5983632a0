/*
 * Wraps an image file on disk as a ShareImage and answers each request by reading, re-encoding or
 * relocating that file. Each of the three image methods first checks that the file still exists
 * and returns null if it does not, so a file deleted after construction fails softly. Bytes are
 * read directly when the file is at most 32000 bytes; larger files are decoded and re-compressed
 * to fit that bound. File URLs go through size compression, then optional JPEG conversion, then
 * optionally a FileProvider URI.
 */
package share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import java.io.File

class FileShareImage : ShareImage {

    private val file: File

    constructor(file: File) {
        this.file = file
    }

    constructor(filePath: String) {
        this.file = File(filePath)
    }

    override fun getShareText(context: Context?): String? {
        return null
    }

    override fun getBitmap(context: Context): Bitmap? {
        if (!file.exists()) {
            return null
        }
        return BitmapFactory.decodeFile(file.absolutePath)
    }

    override fun getImageBytes(context: Context): ByteArray? {
        if (!file.exists()) {
            return null
        }
        if (file.length() > 32000) {
            val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
            return ImageFileUtils.compressBitmapToSize(bitmap, 32000, true)
        }
        return ImageFileUtils.readFileBytes(file)
    }

    override fun getFileUrl(
            context: Context,
            useFileProvider: Boolean,
            pkgList: List<String>,
            fileLimit: Long,
            jpegOnly: Boolean
    ): String? {
        if (!file.exists()) {
            return null
        }
        // A compression failure becomes an empty path, so the isEmpty check below returns null
        // instead of throwing.
        var filePath = try {
            ImageFileUtils.compressImageFile(file.absolutePath, fileLimit)
        } catch (e: Exception) {
            ""
        }

        if (jpegOnly) {
            filePath = ImageFileUtils.convertToJpeg(context, filePath)
        }

        if (TextUtils.isEmpty(filePath)) return null

        return if (useFileProvider) {
            ImageFileUtils.getShareUriString(context, File(filePath), pkgList)
        } else {
            filePath
        }
    }
}

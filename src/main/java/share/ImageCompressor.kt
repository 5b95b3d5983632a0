/*
 * Decodes a source image fully into a Bitmap and writes it re-encoded to a destination path,
 * creating the parent directories first. compressWithQuality keeps the source's format,
 * compressWithScale resizes and writes at quality 100, and compressToJpeg forces JPEG. The format
 * comes from getCompressFormat. A source that cannot be decoded throws IllegalArgumentException.
 */
package share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Re-encodes an image file into another file, by quality or by scale.
 */
object ImageCompressor {

    fun getCompressFormat(filePath: String): Bitmap.CompressFormat {
        // With inJustDecodeBounds set, decodeFile reads only the header to fill outMimeType and
        // returns null without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, options)
        return when {
            // Either the MIME type or a case-insensitive extension picks PNG, so a JPEG file named
            // photo.PNG is still written as PNG.
            options.outMimeType == "image/png" || filePath.endsWith(".png", true) -> Bitmap.CompressFormat.PNG
            options.outMimeType == "image/webp" || filePath.endsWith(".webp", true) -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
    }

    fun compressWithQuality(srcPath: String, destPath: String, quality: Int) {
        val bitmap = BitmapFactory.decodeFile(srcPath) ?: throw IllegalArgumentException("decode failed: $srcPath")
        write(bitmap, destPath, getCompressFormat(srcPath), quality)
    }

    fun compressWithScale(srcPath: String, destPath: String, scale: Double) {
        val bitmap = BitmapFactory.decodeFile(srcPath) ?: throw IllegalArgumentException("decode failed: $srcPath")
        // For example, 1080x1920 at scale 0.5 gives 540x960; coerceAtLeast(1) keeps a tiny scale
        // from giving a zero size, which createScaledBitmap rejects.
        val width = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val height = (bitmap.height * scale).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        write(scaled, destPath, getCompressFormat(srcPath), 100)
    }

    fun compressToJpeg(srcPath: String, destPath: String, quality: Int) {
        val bitmap = BitmapFactory.decodeFile(srcPath) ?: throw IllegalArgumentException("decode failed: $srcPath")
        write(bitmap, destPath, Bitmap.CompressFormat.JPEG, quality)
    }

    private fun write(bitmap: Bitmap, destPath: String, format: Bitmap.CompressFormat, quality: Int) {
        File(destPath).parentFile?.mkdirs()
        FileOutputStream(destPath).use { bitmap.compress(format, quality, it) }
    }
}

/*
 * Supplies a URL-based share image in several forms, each starting from the cached file path that
 * ImageFileUtils gives for the url. The share text is the url itself, while bitmap, bytes and file
 * url all return null when no cached path is found.
 */
package share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * (图片分享)基于网络链接(url)得到图片实现类
 */
class UrlImageSource(private val url: String) : ShareImage {

    override fun getShareText(context: Context?): String? {
        return url
    }

    override fun getBitmap(context: Context): Bitmap? {
        val cachedImagePath = ImageFileUtils.getCachedImagePath(context, url)
        cachedImagePath ?: return null

        if (File(cachedImagePath).exists()) {
            return BitmapFactory.decodeFile(cachedImagePath)
        }
        return null
    }

    override fun getImageBytes(context: Context): ByteArray? {
        val cachedImagePath = ImageFileUtils.getCachedImagePath(context, url)
        cachedImagePath ?: return null


        if (File(cachedImagePath).exists()) {
            val imgFile = File(cachedImagePath)

            // Files above 32000 bytes are decoded and passed to compressBitmapToSize with that
            // same limit; smaller ones are read unchanged, so a 20000-byte file is returned byte
            // for byte.
            if (imgFile.length() > 32000) {
                val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath) ?: return null
                return ImageFileUtils.compressBitmapToSize(bitmap, 32000, true)
            } else {
                return ImageFileUtils.readFileBytes(imgFile)
            }
        }
        return null
    }

    override fun getFileUrl(
        context: Context,
        useFileProvider: Boolean,
        pkgList: List<String>,
        fileLimit: Long,
        jpegOnly: Boolean
    ): String? {
        val cachedImagePath = ImageFileUtils.getCachedImagePath(context, url)
        cachedImagePath ?: return null

        val compressImagePath =
            ImageFileUtils.compressImageFile(cachedImagePath, fileLimit)

        // Without a file provider, the compressed path is returned as is, possibly null, and its
        // existence is not checked.
        if (!useFileProvider) {
            return compressImagePath
        }

        compressImagePath ?: return null
        val compressImageFile = File(compressImagePath)


        if (compressImageFile.exists()) {
            return ImageFileUtils.getShareUriString(context, compressImageFile, pkgList)
        }

        return null
    }
}

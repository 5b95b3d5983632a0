/*
 * Wraps a Bitmap already in memory as a ShareImage, returning it as is, as compressed bytes, or
 * saved to the cache as a path or share URI string.
 */
package share

import android.content.Context
import android.graphics.Bitmap
import java.io.File

class BitmapImage(private val mBitmap: Bitmap) : ShareImage {
    override fun getShareText(context: Context?): String? {
        return ""
    }

    override fun getBitmap(context: Context): Bitmap? {
        return mBitmap
    }

    override fun getImageBytes(context: Context): ByteArray? {
        return ImageFileUtils.compressBitmapToSize(mBitmap, 32 * 1000L, false)
    }

    override fun getFileUrl(
        context: Context,
        useFileProvider: Boolean,
        pkgList: List<String>,
        fileLimit: Long,
        jpegOnly: Boolean
    ): String? {
        val cachePath = ImageFileUtils.saveBitmapToCache(context, mBitmap, fileLimit)
        // Without a FileProvider the raw cache path is returned, even when saving gave null.
        if (!useFileProvider) {
            return cachePath
        }
        val file = cachePath?.let {
            File(it)
        }
        // A null path or a missing file yields null rather than a URI.
        return if (file?.exists() == true) {
            return ImageFileUtils.getShareUriString(context, file, pkgList)
        } else {
            null
        }
    }
}

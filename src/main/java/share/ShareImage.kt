package share

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.WorkerThread
import java.io.File

/**
 * Represents an image that can be shared as bytes or as a URI.
 */
interface ShareImage {
    /**
     * Implementations may read files, decode images or hit the network, so every member is
     * worker-thread only. With the default fileLimit of Long.MAX_VALUE, compressImageFile returns
     * the original path, so no compression happens. FileShareImage returns null from getShareText.
     * Each member returns null rather than throwing when the source is missing or unusable.
     */
    @WorkerThread
    fun getShareText(context: Context?): String?

    @WorkerThread
    fun getBitmap(context: Context): Bitmap?

    /**
     * 获取图片的字节数组。
     *
     * @param context 安卓上下文。
     */
    @WorkerThread
    fun getImageBytes(context: Context): ByteArray?

    /**
     * 将图片转换为Uri字符串。
     *
     * This method converts an image to a file path or URI string, useful for sharing the image.
     *
     * @param context Android context, used to obtain the cache directory, share file provider, etc.
     * @param useFileProvider Whether to use FileProvider to get the URI, supported on Android 7.0 and above.
     * @param pkgList Package names used to grant URI read permissions to these packages.
     * @param fileLimit When returning a URI, specify a file size limit and automatically compress if exceeded. Default is Long.MAX_VALUE.
     * @param jpegOnly Whether to convert the image to JPEG. Default is false.
     * @return String? The file path or content:// URI, or null if an error occurs.
     */
    @WorkerThread
    fun getFileUrl(
            context: Context,
            useFileProvider: Boolean,
            pkgList: List<String>,
            fileLimit: Long = Long.MAX_VALUE,
            jpegOnly: Boolean = false
    ): String?

    /**
     * A factory object for creating instances of the [ShareImage] interface.
     */
    companion object ShareImageFactory {
        /**
         * Creates a [ShareImage] instance from a file path.
         *
         * @param filePath The file path of the image.
         * @return A new [ShareImage] instance.
         */
        fun fromPath(filePath: String): ShareImage = FileShareImage(filePath)

        /**
         * Creates a [ShareImage] instance from a file.
         *
         * @param file The image file.
         * @return A new [ShareImage] instance.
         */
        fun fromFile(file: File): ShareImage = FileShareImage(file)

        /**
         * Creates a [ShareImage] instance from a URL.
         * If the image you want to share is kept confidential, it is recommended that you do not input the public network URL.
         *
         * @param url The URL of the image.
         * @return A new [ShareImage] instance.
         */
        fun fromUrl(url: String): ShareImage = UrlImageSource(url)

        /**
         * Creates a [ShareImage] instance from a bitmap.
         *
         * @param bitmap The bitmap of the image.
         * @return A new [ShareImage] instance.
         */
        fun fromBitmap(bitmap: Bitmap): ShareImage = BitmapImage(bitmap)
    }
}

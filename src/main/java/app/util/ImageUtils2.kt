/*
 * Image helpers built on Glide and Android bitmap APIs: loading a string URL or resource ID into
 * an ImageView with rounded corners, fetching two images as files on a background coroutine,
 * scaling a bitmap so it covers a target size, writing a bitmap as PNG to the public Pictures
 * directory, and reading a resource's dimensions without decoding its pixels. The members share no
 * state and need no call order.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.ImageView
import app.log.SoraLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageUtils2 {

    /**
     * 加载圆角图片，可设置统一圆角或四个角分别的圆角
     */
    fun loadRoundedImage(
        imageView: ImageView,
        url: Any?,
        radius: Int = -1,
        topLeft: Float = -1f,
        topRight: Float = -1f,
        bottomRight: Float = -1f,
        bottomLeft: Float = -1f,
    ) {
        // Any other type, null included, is ignored and the view is left unchanged.
        if (url is String || url is Int) {
            var option = RequestOptions()
            if (radius >= 0) {
                // 设置统一圆角
                option = option.transform(CenterCrop(), RoundedCorners(radius))
            }
            // When all four corner radii are non-negative, this later transform call replaces the
            // uniform one set above; with neither set, Glide loads with default options.
            if (topLeft >= 0 && topRight >= 0 && bottomRight >= 0 && bottomLeft >= 0) {
                option = option.transform(
                    CenterCrop(),
                    GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)
                )
            }
            Glide.with(imageView)
                .load(url)
                .apply(option)
                .into(imageView)
        }
    }

    /**
     * 下载两张图片，回调中为null表示下载失败
     */
    fun downloadImagesWithGlide(context: Context, url1: String, url2: String, callback: (File?, File?) -> Unit) {
        // 在协程中启动异步操作
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // 使用Glide获取图片文件
                val futureTarget1 = Glide.with(context)
                    .asFile()
                    .load(url1)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

                // Both requests are submitted before either get() blocks, so the two loads can run
                // at the same time.
                val futureTarget2 = Glide.with(context)
                    .asFile()
                    .load(url2)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

                // 获取两张图片的File对象
                val image1 = futureTarget1.get()
                // get() blocks this Default-dispatcher thread until each file is ready; if either
                // request fails it throws, and both results are then reported as null.
                val image2 = futureTarget2.get()

                // The callback runs on the main thread, so callers may update views in it
                // directly.
                withContext(Dispatchers.Main) {
                    callback(image1, image2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 如果下载失败，回调中返回null
                withContext(Dispatchers.Main) {
                    callback(null, null)
                }
            }
        }
    }


    fun scaleBitmapMaintainingAspectRatio(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val aspectRatio = bitmap.width.toFloat() / bitmap.height
        val targetAspectRatio = targetWidth.toFloat() / targetHeight.toFloat()

        val width: Int
        val height: Int
        // Example: a 100x200 bitmap (0.5) and a 300x300 target (1.0) give 300x600, while a 400x200
        // bitmap (2.0) gives 600x300; the result covers the target and overflows on one axis
        // without cropping.
        if (aspectRatio < targetAspectRatio) {
            // 原图较窄，以宽度为准缩放
            height = (targetWidth / aspectRatio).toInt()
            width = targetWidth
        } else {
            // 原图较宽，以高度为准缩放
            width = (targetHeight * aspectRatio).toInt()
            height = targetHeight
        }
        SoraLog.v(
            "scaleBitmapMaintainingAspectRatio: " +
                    "bitmapSize = ${bitmap.width}x${bitmap.height}, targetSize = ${targetWidth}x${targetHeight}, " +
                    "aspectRatio = ${aspectRatio}, targetAspectRatio = ${targetAspectRatio}, size = ${width}x${height}")

        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun saveBitmap(bitmap: Bitmap, fileName: String): String? {
        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // An existing file with this name is overwritten.
        val file = File(directory, "$fileName.png")
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            outputStream?.close()
        }
    }

    /**
     * 获取资源的尺寸
     * @param resId 资源ID
     * @param context Context对象
     * @return Pair对象，包含图片的宽度和高度
     */
    fun getResourceSize(resId: Int, context: Context): Pair<Int, Int>? {
        try {
            val options = BitmapFactory.Options().apply {
                // With bounds-only decoding, no bitmap is allocated; only outWidth and outHeight
                // are filled in.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeResource(context.resources, resId, options)
            // If the resource cannot be decoded, BitmapFactory leaves outWidth at -1, so the
            // caller gets a Pair of negative values instead of null.
            val width = options.outWidth
            val height = options.outHeight
            return Pair(width, height)
        } catch (e: Exception) {
            return null
        }
    }

}

/*
 * Copies an image file into the shared media store, reads a byte range from a file or a stream,
 * and reads an image's MIME type from its header. The media-store copy first inserts a row
 * describing the target, then streams the source into the returned Uri. Any exception during that
 * copy yields null, which saveToGallery reports as false. Both chunk readers return null at end of
 * data and return a trimmed copy when fewer bytes than requested arrive.
 */
package app.util2

import android.content.ContentValues
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.RandomAccessFile

/*
 * 文件与媒体库工具：保存到相册、分片读取文件，以及获取图片 MIME 类型。
 *
 */
object FileUtils {
    fun saveToGallery(context: Context, source: File, to: File): Boolean {
        val uri = copyToMediaStore(context, source, to)
        return uri != null
    }

    fun copyToMediaStore(context: Context, source: File, to: File): Uri? {
        return try {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, to.name)
                put(MediaStore.Images.Media.DESCRIPTION, to.name)
                put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(source.absolutePath))
                // From Q onward the target's parent path is stored as a relative path, while older
                // releases take the full absolute path instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, to.parent)
                } else {
                    put(MediaStore.Images.Media.DATA, to.absolutePath)
                }
            }
            // A failed insert returns null before any stream is opened.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return null
            BufferedInputStream(FileInputStream(source.absolutePath)).use { inputStream ->
                val os = contentResolver.openOutputStream(uri) ?: return null
                os.use {
                    val buffer = ByteArray(8192)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        os.write(buffer, 0, len)
                    }
                    os.flush()
                }
            }
            uri
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 读取文件
     * @param file 文件
     * @param skipSize 跳过字节
     * @param partSize 读取长度
     */
    fun readChunkFromFile(file: File, skipSize: Long, partSize: Int): ByteArray? {
        val buff = ByteArray(partSize)
        val rFile = RandomAccessFile(file, "r")

        rFile.use {
            rFile.seek(skipSize)
            // One read call may return fewer bytes than partSize; for example, 100 bytes left with
            // a partSize of 4096 gives a 100-byte array.
            val readBytes = rFile.read(buff)
            return when {
                readBytes == -1 -> null
                readBytes != partSize -> buff.copyOf(readBytes)
                else -> buff
            }
        }
    }

    /**
     * 读取文件
     * @param skipSize： 跳过字节
     * @param partSize： 读取长度
     *
     */
    fun readChunkFromStream(fileInputStream: InputStream, skipSize: Long, partSize: Int): ByteArray? {
        var skip = skipSize
        val buff = ByteArray(partSize)

        // skip may move less than asked or nothing at all; when it moves nothing, one byte is read
        // instead so progress continues, and reaching end of stream while skipping returns null.
        while (skip > 0) {
            val actuallySkipped = fileInputStream.skip(skip)

            if (actuallySkipped <= 0L) {
                if (fileInputStream.read() == -1) {
                    return null
                }
                skip -= 1
                continue
            }

            skip -= actuallySkipped
        }

        val readBytes = fileInputStream.read(buff)
        return when {
            readBytes == -1 -> null
            readBytes != partSize -> buff.copyOf(readBytes)
            else -> buff
        }
    }


    fun getImageMimeType(absolutePath: String): String? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Bounds-only decoding fills outMimeType without allocating pixels, and it stays null when
        // the file cannot be decoded.
        BitmapFactory.decodeFile(absolutePath, options)
        return options.outMimeType
    }
}

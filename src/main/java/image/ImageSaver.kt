/*
 * Gathers a named image sent in numbered Base64 pieces, joins them in order once all have arrived,
 * decodes them and saves the bytes through GameLocalFileUtils. Callbacks run onStart on piece 0,
 * onDownloaded after decoding, then onFinish with the save result.
 */
package image

import android.content.Context
import android.util.Base64
import app.util.GameLocalFileUtils

/**
 * 游戏分片传来的图片：收齐全部分片后解码并保存到相册
 */
class ImageSaver private constructor() {

    interface Callback {
        fun onStart(fileName: String)
        fun onDownloaded(success: Boolean, fileName: String, fileSize: Long)
        fun onFinish(success: Boolean, fileName: String, fileSize: Long)
    }

    private val parts = mutableMapOf<String, Array<String?>>()

    fun save(context: Context, name: String, data: String, part: Int, total: Int, callback: Callback) {
        if (part == 0) callback.onStart(name)
        val existing = parts[name]
        // Drops the old buffer when total changes, or when piece 0 arrives again while already
        // filled, so a resent image starts over.
        if (existing != null && (existing.size != total || (part == 0 && existing[0] != null))) parts.remove(name)
        val received = parts.getOrPut(name) { arrayOfNulls(total) }
        // Out-of-range part numbers are ignored; with a total of 0, every part is out of range.
        if (part !in received.indices) return
        received[part] = data
        if (received.any { it == null }) return
        parts.remove(name)
        // A decode failure becomes null, so onDownloaded and onFinish then report false with size
        // 0.
        val bytes = runCatching { Base64.decode(received.joinToString(""), Base64.DEFAULT) }.getOrNull()
        callback.onDownloaded(bytes != null, name, bytes?.size?.toLong() ?: 0L)
        if (bytes == null) {
            callback.onFinish(false, name, 0L)
            return
        }
        GameLocalFileUtils.saveImageAsync(context, name, bytes) { success, size ->
            callback.onFinish(success, name, size)
        }
    }

    companion object {
        private val instance = ImageSaver()

        @JvmStatic
        fun getInstance(): ImageSaver = instance
    }
}

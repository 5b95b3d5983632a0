/*
 * Return the app's cache or files directory path, preferring external storage when it is mounted
 * and falling back to internal storage otherwise.
 */
package app.util2

import android.os.Environment
import utils.APPLICATION

/*
 * 存储路径工具：统一返回可用的缓存目录与文件目录（优先外部存储）。
 *
 */
fun getCachePath(): String {
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path
    } else {
        // Gives an empty string when no internal cache directory is available.
        APPLICATION.cacheDir?.path ?: ""
    }
}

fun getFilesPath(): String {
    return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path
    } else {
        APPLICATION.filesDir?.path ?: ""
    }
}

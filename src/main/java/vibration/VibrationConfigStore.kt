/*
 * Stores objects as JSON files under a fixed subdirectory of the app's internal files directory.
 * readAsync reads and parses on the file thread from GameLocalFileUtils.runOnFileThread, then
 * posts the result to mainHandler. readSync does the same work on the caller's thread. saveAsync
 * serializes and writes on the file thread. Every entry point, and each lambda it queues, first
 * asks runtimeDirector whether to redirect; if so, it hands the call to invocationDispatch and
 * skips its own body.
 */
package vibration

import android.content.Context
import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import app.util.GameLocalFileUtils
import app.util2.JsonParserHolder
import app.util.mainHandler
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileOutputStream

/**
 * 读取震动配置
 */
object VibrationConfigStore {

    /**
     * Null by default, so every method runs its own body; only when set and redirecting does
     * control go through invocationDispatch.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 本地目录名称
     */
    const val LOCAL_DIR_NAME = "cloud_local_file_path"

    /**
     * 本地震动配置文件名称
     */
    const val VIBRATION_CONFIG_FILE_NAME = "cloud_local_file_name_vibration_config"

    /**
     * 高质量震动配置
     */
    const val HIGH_QUALITY_CONFIG_FILE = "cloud_assets_file_name_vibration_config_high_quality.json"

    /**
     * 通用震动配置
     */
    const val NORMAL_CONFIG_FILE = "cloud_assets_file_name_vibration_config_normal.json"

    /**
     * 震动配置文件元数据
     */
    const val META_FILE_NAME = "game_vibration_meta.json"

    /**
     * 异步读取json数据
     */
    fun <T> readAsync(context: Context, fileName: String, classOfT: Class<T>, callback: (T?) -> Unit) {
        // Copying the mutable field into a local lets Kotlin smart-cast it, and the check and the
        // dispatch use one instance.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7adde6b8", 1)) {
            runtimeDirector.invocationDispatch("-7adde6b8", 1, this, context, fileName, classOfT, callback)
            return
        }

        // The body below runs later on the file thread, so readAsync returns before the callback
        // fires.
        GameLocalFileUtils.runOnFileThread {
            val runtimeDirector1 = runtimeDirector
            // If this redirect is taken, this code never invokes the callback.
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect("-3145d4e5", 0)) {
                runtimeDirector1.invocationDispatch("-3145d4e5", 0, this, *EmptyArgs.EMPTY)
                return@runOnFileThread
            }

            try {
                // For fileName "x.json" this gives <filesDir>/cloud_local_file_path/x.json;
                // readSync and saveAsync build the same path.
                val filePath = "${context.filesDir.absolutePath}${File.separator}$LOCAL_DIR_NAME${File.separator}$fileName"
                val file = File(filePath)

                // A missing file reports null, just like a read or parse failure, so the callback
                // cannot tell absent from broken.
                if (!file.exists()) {
                    mainHandler.post {
                        val runtimeDirector2 = runtimeDirector
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect("8dbd4e8", 0)) {
                            runtimeDirector2.invocationDispatch("8dbd4e8", 0, this, *EmptyArgs.EMPTY)
                            return@post
                        }

                        callback(null)
                    }
                    return@runOnFileThread
                }

                val jsonString = file.readText()
                val result = JsonParserHolder.jsonParser.fromJson(jsonString, classOfT)
                // Results are always delivered through mainHandler, never on the file thread.
                mainHandler.post {
                    val runtimeDirector3 = runtimeDirector
                    if (runtimeDirector3 != null && runtimeDirector3.isRedirect("8dbd4e9", 0)) {
                        runtimeDirector3.invocationDispatch("8dbd4e9", 0, this, *EmptyArgs.EMPTY)
                        return@post
                    }

                    // Parsing ran on the file thread inside the try, so malformed JSON yields
                    // callback(null).
                    callback(result)
                }
            } catch (e: Exception) {
                // Any Exception from building the path, reading or parsing ends here, and the
                // callback still gets null on the main handler.
                e.printStackTrace()
                SoraLog.verbose("readDataFromJson: ${Unit}")
                mainHandler.post {
                    val runtimeDirector4 = runtimeDirector
                    if (runtimeDirector4 != null && runtimeDirector4.isRedirect("8dbd4ea", 0)) {
                        runtimeDirector4.invocationDispatch("8dbd4ea", 0, this, *EmptyArgs.EMPTY)
                        return@post
                    }

                    callback(null)
                }
            }
        }
    }

    /**
     * 同步读取数据
     */
    fun <T> readSync(context: Context, fileName: String, classOfT: Class<T>): T? {
        // Runs blocking file I/O on whatever thread calls it.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7adde6b8", 2)) {
            // The dispatched result is cast unchecked to T?.
            return runtimeDirector.invocationDispatch("-7adde6b8", 2, this, context, fileName, classOfT) as T?
        }

        return try {
            val filePath = "${context.filesDir.absolutePath}${File.separator}$LOCAL_DIR_NAME${File.separator}$fileName"
            val file = File(filePath)

            // A missing file returns null without throwing.
            if (!file.exists()) {
                null
            } else {
                val jsonString = file.readText()
                // As in readAsync, parsing sits inside the try, so malformed JSON also yields
                // null.
                JsonParserHolder.jsonParser.fromJson(jsonString, classOfT)
            }
        } catch (e: Exception) {
            // Every exception is swallowed, so callers see only null.
            e.printStackTrace()
            SoraLog.verbose("readDataFromJsonSync: ${Unit}")
            null
        }
    }

    /**
     * 保存数据为 JSON 文件
     */
    fun <T : Any> saveAsync(context: Context, data: T, fileName: String) {
        // Fire-and-forget: there is no callback, so the caller learns neither when the write
        // finishes nor whether it succeeded.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-7adde6b8", 0)) {
            runtimeDirector.invocationDispatch("-7adde6b8", 0, this, context, data, fileName)
            return
        }

        GameLocalFileUtils.runOnFileThread {
            val runtimeDirector5 = runtimeDirector
            if (runtimeDirector5 != null && runtimeDirector5.isRedirect("7946ed93", 0)) {
                runtimeDirector5.invocationDispatch("7946ed93", 0, this, *EmptyArgs.EMPTY)
                return@runOnFileThread
            }

            try {
                // This code does not create cloud_local_file_path; if the directory is absent,
                // FileOutputStream throws and the catch below logs it.
                val filePath = "${context.filesDir.absolutePath}${File.separator}$LOCAL_DIR_NAME${File.separator}$fileName"
                // The stream opens without append, so existing content is replaced. toByteArray
                // encodes UTF-8, matching readText's default in the readers.
                val file = File(filePath)
                // 将数据对象转换为 JSON 字符串
                val jsonString = JsonParserHolder.jsonParser.toJson(data)
                // 使用 FileOutputStream 保存数据到文件
                FileOutputStream(file).use { fos -> fos.write(jsonString.toByteArray()) }
                SoraLog.verbose("saveDataToJson 文件保存成功: ${file.absolutePath}")
            } catch (e: Exception) {
                // Failures are only logged, and nothing reaches the caller.
                e.printStackTrace()
                SoraLog.verbose("saveDataToJson: ${Unit}")
                SoraLog.verbose("saveDataToJson 保存文件失败: ${e.message}")
            }
        }
    }
}

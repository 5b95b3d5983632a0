/*
 * Stores small game files and images on the device, running each disk task on one background
 * HandlerThread and handing results back through mainHandler. save writes bytes under filesDir to
 * a .tmp file, renames it with a millisecond timestamp suffix and deletes the older copies, while
 * get reads the newest numbered copy or falls back to the bare name. saveImageAsync writes bytes
 * under getImagePath and copies them into the gallery through saveImage, which uses a MediaStore
 * insert on API 29 and up and copyFile plus a media scan below that. It then deletes its own copy.
 * Most methods first consult m__m and may hand the whole call to invocationDispatch.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.text.TextUtils
import androidx.annotation.RequiresApi
import app.config3.H5LogReporter
import app.log.SoraLog
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import utils.deleteFilesByPattern
import utils.getFilesWithPrefix
import utils.isNumeric

/**
 * 游戏使用的文件存储工具
 */
object GameLocalFileUtils {
    /**
     * When set and its isRedirect returns true for a method's key and index, that method passes
     * its arguments to invocationDispatch and returns that result instead of running its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Subdirectory of context.filesDir that holds the timestamped copies used by save and get.
     */
    const val FILE_DIR_NAME = "game_local_file_name"

    /**
     * Subdirectory of the external files dir, or of filesDir when that is null, where
     * saveImageAsync stages image bytes.
     */
    const val IMAGE_DIR_NAME = "game_local_image_name"

    /**
     * Suffix of the file save writes before renaming it; leftovers with this suffix are removed by
     * the cleanup pattern in save.
     */
    const val TMP_SUFFIX = ".tmp"

    /**
     * Stays null until the first runOnFileThread call creates the worker thread and its Handler.
     */
    var handler: Handler? = null

    const val THREAD_NAME = "game_local_file_thread"

    /**
     * 确认文件位于指定目录之内
     */
    @Throws(IOException::class)
    private fun requireInsideDir(dirPath: String, file: File) {
        // canonicalPath resolves ".." segments, so a name like "../x" lands outside the base.
        // Requiring the separator after the base also rejects the base directory itself and
        // sibling folders such as game_local_file_name2.
        val basePath = File(dirPath).canonicalPath
        val targetPath = file.canonicalPath
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw IOException("file is outside of $dirPath")
        }
    }

    /**
     * 拷贝文件
     */
    private fun copyFile(resourceFile: File?, targetPath: String?, fileName: String): Boolean {
        if (m__m?.isRedirect("-22df9144", 7) == true) {
            return m__m?.invocationDispatch(
                "-22df9144",
                7,
                this,
                resourceFile,
                targetPath,
                fileName
            ) as Boolean
        }
        // A null source or an empty target directory gives false before anything is touched on
        // disk.
        if (resourceFile == null || TextUtils.isEmpty(targetPath)) {
            return false
        }
        val targetDirFile = File(targetPath)
        // A failed mkdirs is only printed; FileOutputStream then throws FileNotFoundException, and
        // the copy returns false.
        if (!targetDirFile.exists()) {
            try {
                targetDirFile.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The name is appended with no separator, so targetPath must end with one; for example
        // ".../DCIM/" plus "a.jpg" gives ".../DCIM/a.jpg".
        val targetFile = File(targetPath + fileName)
        if (targetFile.exists()) {
            targetFile.delete()
        } else {
            try {
                targetFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inChannel = FileInputStream(resourceFile).channel
            outChannel = FileOutputStream(targetFile).channel
            // Copies from position 0 through the source's full size into the newly opened target.
            inChannel!!.transferTo(0, inChannel.size(), outChannel)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                inChannel?.close()
                outChannel?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * 获取文件
     * @param context 上下文
     * @param fileName 文件名
     * @param callback 回调
     */
    fun get(context: Context, fileName: String, callback: (ByteArray) -> Unit) {
        if (m__m?.isRedirect("-22df9144", 3) == true) {
            m__m?.invocationDispatch("-22df9144", 3, this, context, fileName, callback)
            return
        }
        // All disk work runs on the file thread, and the callback is always posted back through
        // mainHandler, never run on the file thread.
        runOnFileThread {
            try {
                val dirPath =
                    context.filesDir.absolutePath + File.separator + FILE_DIR_NAME
                // Keeps only the names returned for the "fileName." prefix that pass isNumeric, so
                // the .tmp file save writes is not chosen.
                val files =
                    (getFilesWithPrefix(dirPath, "$fileName.") as Iterable<String>).filter { isNumeric(it) }
                SoraLog.verbose("get game_local_file_name: fileName = $fileName, filesList = $files")
                // With "score.1000" and "score.2000" present, max compares names as strings and
                // picks "score.2000". With none present, the unsuffixed dirPath/score is tried.
                val file =
                    if (files.isEmpty()) File(dirPath + File.separator + fileName) else File(files.max())
                // A name escaping the directory throws here and ends in the catch, so the caller
                // gets empty bytes.
                requireInsideDir(dirPath, file)
                if (!file.exists()) {
                    // A missing file yields an empty array, the same result as an empty file, so
                    // callers cannot tell the two apart.
                    mainHandler.post {
                        callback("".toByteArray())
                    }
                    return@runOnFileThread
                }
                // The whole file is read into memory in one array.
                val newBytes = FileInputStream(file).use { it.readBytes() }
                SoraLog.verbose("get game_local_file_name: bytes = $newBytes")

                mainHandler.post {
                    callback(newBytes)
                    H5LogReporter.getInstance().reportGameStep(
                        "examplestudio", mutableMapOf(
                            "function" to "GameLocalFileUtils.get"
                            , "fileName" to fileName
                            , "contentSize" to newBytes.size
                        ), ZennoRioStep.SEND_MSG_TO_GAME
                    )
                }
            } catch (e: Exception) {
                // Any failure, including the directory check, is logged and reported as empty
                // bytes.
                SoraLog.verbose("get game_local_file_name error, e = ${e.message}")
                mainHandler.post {
                    callback("".toByteArray())
                }
            }
        }
    }

    /**
     * 保存文件（覆盖式，保留一个）
     * @param context 上下文
     * @param fileName 文件名
     * @param bytes 文件内容
     */
    fun save(context: Context, fileName: String, bytes: ByteArray) {
        if (m__m?.isRedirect("-22df9144", 2) == true) {
            m__m?.invocationDispatch("-22df9144", 2, this, context, fileName, bytes)
            return
        }
        runOnFileThread {
            try {
                val dirPath =
                    context.filesDir.absolutePath + File.separator + FILE_DIR_NAME
                // 先写入到tmp文件，完成后再重命名
                val file = File(dirPath + File.separator + fileName + TMP_SUFFIX)
                // Checked on the .tmp path before any directory or file is created.
                requireInsideDir(dirPath, file)
                SoraLog.verbose("save game_local_file_name fileName = $fileName, file = ${file.name}")
                if (!file.exists()) {
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                    file.createNewFile()
                }
                FileOutputStream(file).use {
                    it.write(bytes)
                }
                // 重命名，添加时间戳
                val timeStamp = System.currentTimeMillis()
                // With fileName "score" and timeStamp 1000, score.tmp becomes score.1000, which
                // get later picks as the newest copy.
                file.renameTo(File(dirPath + File.separator + fileName + "." + timeStamp))
                // 删除多余的同名文件
                deleteFilesByPattern(dirPath, "^${Regex.escape(fileName)}(\\.(?!$timeStamp\$)\\d+|${Regex.escape(TMP_SUFFIX)})?\$")
                H5LogReporter.getInstance().reportGameStep(
                    "examplestudio", mutableMapOf(
                        "function" to "GameLocalFileUtils.save"
                        , "fileName" to fileName
                        , "contentSize" to bytes.size
                    ), ZennoRioStep.GAME_SEND_MSG_TO_APP
                )
            } catch (e: Exception) {
                // Failures are only logged; save has no callback, so the caller is not told that
                // nothing was stored.
                SoraLog.verbose("save game_local_file_name error, e = ${e.message}")
            }
        }
    }

    fun getImagePath(context: Context, fileName: String): String {
        if (m__m?.isRedirect("-22df9144", 8) == true) {
            return m__m?.invocationDispatch(
                "-22df9144",
                8,
                this,
                context,
                fileName
            ) as String
        }
        // Uses the app's external files dir when available and falls back to internal filesDir
        // when it returns null.
        val saveDir = if (context.getExternalFilesDir("") == null) context.filesDir.absolutePath else context.getExternalFilesDir("")!!.absolutePath
        val separator = File.separator
        // For fileName "a.png" this gives "<saveDir>/game_local_image_name/a.png"; an empty name
        // yields the directory path with a trailing separator.
        return "$saveDir${separator}$IMAGE_DIR_NAME$separator$fileName"
    }

    /**
     * 保存图片
     * @param context 上下文
     * @param savedFile 保存的文件对象
     * @param bitName 保存的文件名
     */
    private fun saveImage(context: Context, savedFile: File, bitName: String): Boolean {
        if (m__m?.isRedirect("-22df9144", 9) == true) {
            return m__m?.invocationDispatch(
                "-22df9144",
                9,
                this,
                context,
                savedFile,
                bitName
            ) as Boolean
        }
        val brand = Build.BRAND
        // Brand "xiaomi" must match exactly and "Huawei" matches ignoring case; both get
        // DCIM/Camera/, and every other brand gets DCIM/.
        val outFilePath: String = if ("xiaomi" == brand) {
            Environment.getExternalStorageDirectory().path.toString() + "/DCIM/Camera/"
        } else if (brand.equals("Huawei", true)) {
            Environment.getExternalStorageDirectory().path.toString() + "/DCIM/Camera/"
        } else {
            Environment.getExternalStorageDirectory().path.toString() + "/DCIM/"
        }
        // On API 29 and above, bitName becomes the MediaStore display name. The bytes are read
        // back from getImagePath(context, bitName), which is the file saveImageAsync just wrote.
        // This branch returns what the insert returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            H5LogReporter.getInstance().send(
                mutableMapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveUp29Image",
                    "params" to "bitName:$bitName"
                )
            )
            return insertImageViaMediaStore(context, bitName, getImagePath(context, bitName))
        }
        SoraLog.verbose("saveBitmap brand$brand")
        // Below API 29 the gallery copy is named bitName plus ".jpg" inside outFilePath.
        return saveImageLegacy(context, bitName + ".jpg", outFilePath, savedFile)
    }

    // 保存图片到系统相册（传统方式）
    fun saveImageLegacy(
        context: Context,
        bitName: String,
        outFilePath: String,
        originalFile: File
    ): Boolean {
        if (m__m?.isRedirect("-22df9144", 10) == true) {
            return m__m?.invocationDispatch(
                "-22df9144",
                10,
                this,
                context,
                bitName,
                outFilePath,
                originalFile
            ) as Boolean
        }
        try {
            H5LogReporter.getInstance().send(
                mutableMapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveDown29Image",
                    "params" to "bitName:$bitName, outPath:$outFilePath. originalFile:${originalFile.absolutePath}"
                )
            )
            // outFilePath always ends with "/", which copyFile needs because it concatenates the
            // directory and the name.
            val result = copyFile(originalFile, outFilePath, bitName)
            H5LogReporter.getInstance().send(
                mutableMapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveDown29Image-copyFile",
                    "result" to result
                )
            )
            if (result) {
                // 通知系统相册更新
                scanMediaFile(context, File(outFilePath, bitName))
                return true
            }
            return false
        } catch (e: Exception) {
            SoraLog.debug("Exception:" + e.message)
            e.printStackTrace()
            H5LogReporter.getInstance().send(
                mutableMapOf(
                    "module" to "SaveImageToGallery",
                    "method" to "saveDown29Image",
                    "exception" to e
                )
            )
        }
        return false
    }

    /**
     * 异步保存图片
     * @param context 上下文
     * @param fileName 文件名
     * @param bytes 文件内容
     * @param callback 回调
     */
    fun saveImageAsync(
        context: Context,
        fileName: String,
        bytes: ByteArray,
        callback: (Boolean, Long) -> Unit
    ) {
        if (m__m?.isRedirect("-22df9144", 5) == true) {
            m__m?.invocationDispatch(
                "-22df9144",
                5,
                this,
                context,
                fileName,
                bytes,
                callback
            )
            return
        }
        runOnFileThread {
            try {
                //创建目录
                val file = File(getImagePath(context, fileName))
                // An empty name gives the image directory itself as the base, so fileName must
                // resolve to a file inside it.
                requireInsideDir(getImagePath(context, ""), file)
                SoraLog.verbose("save file:${file.absolutePath}")
                if (!file.exists()) {
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                    file.createNewFile()
                } else {
                    // A non-empty file already at this path counts as done. The gallery copy is
                    // skipped, and the callback runs through mainHandler.
                    if (file.length() > 0) {
                        val length = file.length()
                        mainHandler.post {
                            callback(true, length)
                        }
                        return@runOnFileThread
                    }
                }
                // Overwrites the empty or newly created file with the full byte array.
                FileOutputStream(file).use {
                    it.write(bytes)
                }
                //复制图片到相册
                val result = saveImage(context, file, fileName)
                // The staged copy is removed whatever saveImage returned, so a file is left at
                // this path when an earlier run did not reach this delete.
                file.delete()
                H5LogReporter.getInstance().send(
                    mutableMapOf(
                        "module" to "SaveImageToGallery",
                        "method" to "insertImage2Media",
                        "params" to "file:${file.absolutePath}, filename:$fileName",
                        "result" to result
                    )
                )
                SoraLog.verbose("图片插入相册结果：$result")
                mainHandler.post {
                    // On this path the reported length is the input size, not a size read back
                    // from disk.
                    callback(result, bytes.size.toLong())
                }
            } catch (e: Exception) {
                mainHandler.post {
                    // Any exception, including a path outside the image directory, reports false
                    // with the input size.
                    callback(false, bytes.size.toLong())
                }
            }
        }
    }

    // 调用这个方法来扫描最近保存的图片
    private fun scanMediaFile(context: Context, file: File) {
        if (m__m?.isRedirect("-22df9144", 6) == true) {
            m__m?.invocationDispatch("-22df9144", 6, this, context, file)
            return
        }
        try {
            // Requests a scan through MediaScannerConnection and also sends the
            // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast; the completion listener ignores its
            // result.
            MediaScannerConnection.scanFile(
                context.applicationContext, arrayOf(file.absolutePath), null
            ) { _, _ -> }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertImageViaMediaStore(
        context: Context, filePath: String, originalPath: String
    ): Boolean {
        if (m__m?.isRedirect("-22df9144", 11) == true) {
            return m__m?.invocationDispatch(
                "-22df9144",
                11,
                this,
                context,
                filePath,
                originalPath
            ) as Boolean
        }
        // An exception or a null Uri from insert produces false.
        return try {
            val contentValues = ContentValues()
            // filePath is used as the display name, not as a path; the image is filed under DCIM/
            // as image/JPEG.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath)
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/")
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG")

            val imageUri = context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
            ) ?: return false
            if (imageUri != null) {
                context.contentResolver.openOutputStream(imageUri)?.use {
                    // The entire staged file is loaded into memory before being written to the
                    // MediaStore stream.
                    val fileBytes = File(originalPath).readBytes()
                    it.write(fileBytes)
                    it.flush()
                }
            }
            true
        } catch (e: Exception) {
            SoraLog.verbose("saveUp29Image error:${e.message}")
            e.printStackTrace()
            false
        }
    }

    fun runOnFileThread(callback: () -> Unit) {
        if (m__m?.isRedirect("-22df9144", 4) == true) {
            m__m?.invocationDispatch("-22df9144", 4, this, callback)
            return
        }
        // The first call starts a single HandlerThread that is reused for every later task.
        if (handler == null) {
            val thread = HandlerThread(THREAD_NAME)
            thread.start()
            handler = Handler(thread.looper)
        }
        // Tasks posted to one Handler run one at a time in posting order, so a save followed by a
        // get for the same name reads the new copy.
        handler?.post(CallbackRunnable(callback))
    }

    /**
     * Adapts a Kotlin lambda to Runnable so it can be posted to the file-thread Handler.
     */
    class CallbackRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            callback()
        }
    }
}

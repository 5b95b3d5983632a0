/*
 * Copies files and asset trees into app storage, and turns content, document and file URIs into
 * file-system paths. copyFile duplicates one file through NIO channels, and
 * copyAssetsFolderToFiles walks an asset folder recursively into filesDir. getFilePath dispatches
 * by URI kind, and the media document, downloads document and plain content cases all end in a
 * single-row query for the DATA column. The object keeps no state between calls.
 */
package app.share2

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.Toast
import com.didiglobal.booster.instrument.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

object FileUtil2{
    /**
     * 拷贝文件
     *
     * @param src          需要复制的文件
     * @param destPath     目标文件夹
     * @param destFileName 目标文件名
     */

   fun copyFile(src: File?, destPath: String?, destFileName: String): Boolean {
        // isSuc stays false on every early return, so true means the channel transfer finished
        // without an IOException.
        var isSuc = false
        Logger.verbose("copyFile src:" + src?.absolutePath + " destPath+destFileName:" + destPath + destFileName)
        if (src == null || destPath == null) {
            Logger.verbose("copyFile src or destPath is null")
            return isSuc
        }
        // Paths are joined by plain concatenation, so destPath must end with a separator: "/a/b"
        // plus "c.txt" gives the file "/a/bc.txt", while the directory created is "/a/b".
        val dest = File(destPath + destFileName)
        val destFile = File(destPath)
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
        //目标文件已存在时先删除
        if (dest.exists()) {
            dest.delete()
        }
        try {
            // A failure here is only printed; FileOutputStream below still opens the path itself
            // and turns any failure into a false result.
            dest.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var srcChannel: FileChannel? = null
        var dstChannel: FileChannel? = null
        try {
            srcChannel = FileInputStream(src).channel
            dstChannel = FileOutputStream(dest).channel
            // Opening FileOutputStream without append truncates the destination, and the whole
            // source is then handed to one transferTo call from offset 0.
            srcChannel.transferTo(0, srcChannel.size(), dstChannel)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return isSuc
        } catch (e: IOException) {
            e.printStackTrace()
            return isSuc
        }
        try {
            srcChannel?.close()
            dstChannel?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        isSuc = true
        Logger.verbose("copyFile suc")
        return isSuc
    }

    fun copyAssetsFolderToFiles(context: Context, folder: String) {
        // The asset folder name is reused as the relative path under filesDir, so "fonts" is
        // copied to filesDir/fonts.
        val destDir = context.filesDir.path + "/" + folder
        copyAssetsRecursive(context, folder, destDir)
    }

    fun copyAssetsRecursive(context: Context, oldPath: String, newPath: String) {
        try {
            // AssetManager.list gives an empty array for a file and the child names for a folder,
            // which picks the copy branch or the recursive branch below.
            val assets = context.assets.list(oldPath)!!
            if(assets.isEmpty()){
                val inputStream = context.assets.open(oldPath)
                val outputStream = FileOutputStream(File(newPath))
                val buffer = ByteArray(1024)
                var length: Int
                while (true) {
                    length = inputStream.read(buffer)
                    if (length == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
                inputStream.close()
                outputStream.close()
            }else{
                // The folder is created before its children so that each nested FileOutputStream
                // has an existing parent.
                File(newPath).mkdirs()
                for (fileName in assets) {
                    copyAssetsRecursive(context, "$oldPath/$fileName", "$newPath/$fileName")
                }
            }
          ShadowToast.show(Toast.makeText(context, "拷贝成功~~~", Toast.LENGTH_SHORT))

        } catch (e: Exception) {
            // Any failure, such as an empty folder that cannot be opened as a file, is printed and
            // skips the toast for that call.
            e.printStackTrace()
        }
    }
    /**
     * 通过uri获取文件的绝对路径
     *
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    private fun getDataColumn(
        context: Context,
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {

        var cursor: Cursor? = null
         val column = MediaStore.Images.Media.DATA
         val projection = arrayOf(column)
         return try {

            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            // Only the first row is read; a null cursor, an empty result or any query exception
            // gives null, and the finally block closes the cursor in every case.
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                cursor.getString(columnIndex)
            } else null
        } catch (e: Exception) {
            null
        } finally {
            cursor?.close()

        }

    }
    fun getFilePath(context: Context, uri: Uri): String? {
        return getDocumentFilePath(context, uri)
    }

    /**
     * 解析 document、content 及 file 类型 uri 对应的文件路径
     *
     * @param context
     * @param uri
     * @return
     */
    @SuppressLint("NewApi")
    private fun getDocumentFilePath(context: Context, uri: Uri): String? {

        // Stays null for document URIs from any other authority and for schemes other than content
        // and file.
        var filePath: String? = null
        if (DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            val wholeID = DocumentsContract.getDocumentId(uri)

            if (isMediaDocument(uri)) {
                // The id has the form "type:number", so "image:42" gives "42", which is looked up
                // by _ID in the external images table whatever the type before the colon.
                val pos = wholeID.split(":".toRegex()).toTypedArray()
                val id = pos[1]
                val selection = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf(id)
                filePath = getDataColumn(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection,
                    selectionArgs
                )
            } else if (isDownloadsDocument(uri)) {
                // Recent versions name downloads by ids such as "msf:12" or "raw:<path>", which are
                // not numbers; those give no path.
                val contentUri =
                    ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        wholeID.toLongOrNull() ?: return null
                    )
                // The numeric id becomes a trailing path segment of the public downloads URI, so
                // id 15 ends in "/15", and that row's DATA column is read.
                filePath = getDataColumn(context, contentUri, null, null)
            }

        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme,ignoreCase = true)) {
                filePath = getDataColumn(context, uri, null, null)
        } else if (ContentResolver.SCHEME_FILE == uri.scheme) {
            filePath = uri.path
        }
        return filePath
    }
    /**
     * 通过 uri 直接查询文件路径
     *
     * @param context
     * @param contentUri
     * @return
     */
    private fun getDataPath(context: Context, contentUri: Uri): String? {
        return getDataColumn(context, contentUri, null, null)
    }
    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return if ("com.android.providers.downloads.documents" == uri.authority) {
            true
        } else {
            false
        }
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return if ("com.android.providers.media.documents" == uri.authority) {
            true
        } else {
            false
        }
    }
    fun  getImageUriString(path:String?,imageName:String?): String? {
        val file = File(path+imageName)
        // Like copyFile, path and name are concatenated without a separator, and a missing file
        // gives null rather than a URI string.
        return (if (file.exists()) Uri.fromFile(file) else null)?.toString()
    }
}

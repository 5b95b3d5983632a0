/*
 * Manages entries in a MainKV folder under the app's files directory and its blur subfolder.
 * removeOldKvFiles keeps the three most recently modified entries, leaving blur aside, and reports
 * each removed name to the caller before deleting it recursively. getKvFile and getBlurFile only
 * build File objects named by the given md5 string and do not touch the disk.
 */
package announcement

import android.content.Context
import app.log.SoraLog
import kotlin.io.deleteRecursively
import app.util.isDebugPanelEnabled
import java.io.File

object KvFileManager {
    fun removeOldKvFiles(context: Context, removeFileCallback: (String) -> Unit) {
        SoraLog.verbose("checkMainKV begin")
        // Exceptions during listing or deletion are swallowed, so cleanup failures do not reach
        // the caller.
        try {
            val kvPath = context.filesDir.absolutePath + File.separator + "MainKV"
            val kvDir = File(kvPath)
            // A missing folder makes listFiles return null, which yields an empty list; sorting
            // oldest first means the leading entries are the stale ones.
            val fileList = kvDir.listFiles()?.filter { it.name != "blur" }?.sortedBy { it.lastModified() } ?: emptyList()

            if (isDebugPanelEnabled(context)) {
                for (f in fileList) {
                    SoraLog.verbose("checkMainKV: fileCount = ${fileList.size}, fileName = ${f.name}")
                }
            }

            if (fileList.size > 3) {
                SoraLog.verbose("checkMainKV: kvFile count > 3, remove old file")
                // For example, six entries remove indices 0 to 2 and keep the newest three.
                for (i in 0 until fileList.size - 3) {
                    val fileName = fileList[i].name
                    // The callback runs before the delete, so the caller still sees the name while
                    // the file exists.
                    removeFileCallback(fileName)
                    fileList[i].deleteRecursively()
                }
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    fun getBlurFile(context: Context, md5: String): File {
        val kvPath = context.filesDir.absolutePath + File.separator + "MainKV" + File.separator + "blur"
        val kvDir = File(kvPath)
        return File(kvDir, md5)
    }

    fun getKvFile(context: Context, md5: String): File {
        val kvPath = context.filesDir.absolutePath + File.separator + "MainKV"
        val kvDir = File(kvPath)
        return File(kvDir, md5)
    }
}

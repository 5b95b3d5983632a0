/*
 * Holds two helpers: a permission check that needs every listed permission granted to the app's
 * own package, and a whole-file reader that pulls text through a fixed-size buffer.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import com.landaren.aerial.core.utils.LogUtil
import java.io.FileReader
import java.io.Reader

object PermissionFileUtil {

    /**
     * A null context, package manager or package name gives false, and an empty list gives true.
     */
    fun checkPermissions(context: Context?, permissions: List<String>): Boolean {
        if (context == null) {
            return false
        }
        val pm = context.packageManager ?: return false
        val packageName = context.packageName ?: return false
        for (permission in permissions) {
            if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                LogUtil.d("checkPermissions failed, no $permission permission")
                return false
            }
        }
        return true
    }

    fun readFileToString(fileName: String): String {
        val fr = FileReader(fileName)
        val result = readAll(fr)
        fr.close()
        return result
    }

    fun readAll(rd: Reader): String {
        val sb = StringBuilder()
        val buf = CharArray(0x1000)
        var cnt: Int
        cnt = rd.read(buf)
        // read returns -1 at end of stream. Each pass appends only the cnt chars just read into
        // the 4096-char buffer.
        while (cnt >= 0) {
            sb.append(buf, 0, cnt)
            cnt = rd.read(buf)
        }
        return sb.toString()
    }
}

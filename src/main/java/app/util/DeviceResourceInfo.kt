package app.util

import android.content.Context
import android.os.Environment
import android.os.StatFs

/**
 * Storage sizes of the device, in bytes.
 */
object DeviceResourceInfo {

    /**
     * [internal] picks the data partition (else the external storage); [available] the free bytes
     * (else the total). 0 when the partition can't be read.
     */
    fun getMemorySize(context: Context, internal: Boolean, available: Boolean): Long {
        return try {
            val dir = if (internal) Environment.getDataDirectory() else context.getExternalFilesDir(null) ?: return 0
            val stat = StatFs(dir.path)
            if (available) stat.availableBytes else stat.totalBytes
        } catch (e: Exception) {
            0
        }
    }
}

/*
 * Gets a shareable file string for a ShareImage through AsyncWorker: process forwards the
 * constructor options to getFileUrl, and onResult passes the string or null to listener.
 */
package share

import android.content.Context

class ImagePathTask(
    private val context: Context,
    private val pkgList: List<String>,
    private val fileLimit: Long = Long.MAX_VALUE,
    private val jpegOnly: Boolean = false,
    private val useFileProvider: Boolean = true,
    private val listener: (String?) -> Unit
) : AsyncWorker<ShareImage, String>() {

    override fun process(input: ShareImage?): String? {
        return input?.getFileUrl(context, useFileProvider, pkgList, fileLimit, jpegOnly)
    }

    override fun onResult(result: String?) {
        listener.invoke(result)
    }
}

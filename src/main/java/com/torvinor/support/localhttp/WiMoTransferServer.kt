/*
 * Serves files from a local HTTP server on port 1221. A path under /font/ is first looked up in
 * the font directory, unless asset fonts are in use, and any request still without a stream falls
 * back to the sdk folder in the app's assets. Responses are chunked and carry permissive CORS
 * headers; when no stream was opened they return NOT_FOUND.
 */
package com.torvinor.support.localhttp

import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.font.ComboFontManager
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class WiMoTransferServer(@JvmField val mContext: Context) : NanoHTTPD(PORT) {
    companion object {
        const val PORT = 1221
    }

    override fun serve(session: IHTTPSession?): Response {
        ComboLog.d("serve:${Thread.currentThread()}|${session?.uri}")
        var stream: InputStream? = null
        val uri = session?.uri
        if (uri != null) {
            if (uri.startsWith("/font/") && ComboFontManager.useAssetsFont.not()) {
                stream = try {
                    val fontParentPath = ComboFontManager.getFontParentPath(mContext)
                    // Every /font/ occurrence is removed and the rest is appended directly to the
                    // parent path, e.g. /font/a.ttf reads the parent path followed by a.ttf.
                    val file = File(fontParentPath + uri.replace("/font/", ""))
                    // 只允许读取字体目录内的文件
                    if (file.canonicalPath.startsWith(File(fontParentPath).canonicalPath + File.separator)) {
                        FileInputStream(
                            file
                        )
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            // 字体文件不可用时回退到 assets
            if (stream == null) {
                stream = try {
                    // The asset lookup uses the full uri, e.g. /font/a.ttf opens sdk/font/a.ttf.
                    mContext.assets.open("sdk$uri")
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }
        }

        // A null stream gives NOT_FOUND with an empty MIME type; the CORS headers are added either
        // way.
        val status = if (stream != null) Response.Status.OK else Response.Status.NOT_FOUND
        return newChunkedResponse(status, "", stream).also {
            it.addHeader("Access-Control-Allow-Origin", "*")
            it.addHeader("Access-Control-Allow-Headers", "X-Requested-With")
            it.addHeader("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS")
        }
    }

    override fun start() {
        super.start()
        ComboLog.d("start")
    }

    override fun stop() {
        super.stop()
        ComboLog.d("stop")
    }
}

/*
 * Downloads a URL to a file path through one shared OkHttp client, skipping the network when an
 * existing file already matches an expected MD5 digest. Otherwise it writes to a "<path>.tmp" file
 * that replaces the target only after the digest check. The pre-checks in start, clean and
 * clearFont all post to one background HandlerThread, so their blocks run one at a time in posting
 * order. The response body is read on OkHttp's callback thread, and every outcome reaches the
 * caller through back on the main looper.
 */
package com.landaren.combo.font

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.torvinor.support.base.getMd5
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.combo.trace.H5LogProxy
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class DownloadHelper private constructor() {

    /**
     * Used only by back, so every callback runs on the main thread.
     */
    private val mMainHanlder: Handler = Handler(Looper.getMainLooper())

    /**
     * Shared client that keeps up to 5 idle connections for 20 seconds until
     * resetKeepAliveConnectTime replaces it.
     */
    var mOkHttpClient: OkHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(5, 20, TimeUnit.SECONDS))
            .writeTimeout(60, TimeUnit.SECONDS).build()

    private val md5Handler: Handler

    /**
     * The thread starts once with the singleton and is never quit; its looper runs posted work one
     * block at a time.
     */
    init {
        val md5Thread: HandlerThread = HandlerThread("sdk_download_md5")
        md5Thread.start()
        md5Handler = Handler(md5Thread.looper)
    }

    /**
     * The single DownloadHelper is built by the holder object on first access.
     */
    companion object {
        val instance: DownloadHelper = DownloadHolder.holder
    }

    object DownloadHolder {
        val holder: DownloadHelper = DownloadHelper()
    }

    /**
     * Builds a new client with the old settings and a pool of 5 idle connections kept for the
     * given seconds; calls already created keep the old client.
     */
    fun resetKeepAliveConnectTime(seconds: Int) {
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectionPool(ConnectionPool(5, seconds.toLong(), TimeUnit.SECONDS))
                .build()
    }

    fun start(url: String, path: String, md5: String?, callback: (success: Boolean, md5: String?) -> Unit) {


        // Lowercased so that an expected "ABC" equals a computed "abc".
        val needMd5: String? = md5?.lowercase()

        val saveFile = File(path)

        md5Handler.post {


            // An existing file is kept only when a non-empty digest is given and matches; with a
            // null md5 it is downloaded again.
            if (saveFile.exists()) {
                if (!TextUtils.isEmpty(needMd5) && saveFile.getMd5() == needMd5) {
                    back(true, md5, callback)
                    return@post
                }
            } else {
                // Creates missing directories so the temp file's FileOutputStream can open.
                if (!saveFile.parentFile.exists()) {
                    saveFile.parentFile.mkdirs()
                }
            }

            val request: Request = Request.Builder().url(url).build()
            val call: Call = mOkHttpClient.newCall(request)

            call.enqueue(object : Callback {

                override fun onFailure(call: Call, e: IOException) {

                    kibanaReport("download file " + url + " failed , path is " + path + ",md5 is " + needMd5 + ",the exception is " + e)
                    // The callback receives the caller's md5 as given, not the lowercased copy.
                    back(false, md5, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only 200 counts as success; a 206 or 304, for example, is reported as a
                    // failure.
                    if (response.code != 200) {

                        kibanaReport("download file " + url + " failed , path is " + path + ",md5 is " + needMd5 + ",the code is " + response.code + " and the msg is " + response.message)
                        response.close()
                        back(false, md5, callback)
                        return
                    }
                    val buff = ByteArray(2048)
                    var len: Int
                    val input = response.body?.byteStream()
                    if (input == null) {
                        back(false, md5, callback)
                        return
                    }
                    // Writing to a sibling temp file leaves saveFile untouched until the digest
                    // has been checked.
                    val tmpFile = File("$path.tmp")
                    val output = FileOutputStream(tmpFile)
                    try {
                        // Copies in 2048-byte chunks until read returns -1 at the end of the
                        // stream.
                        len = input.read(buff)
                        while (len != -1) {
                            output.write(buff, 0, len)
                            len = input.read(buff)
                        }
                        output.flush()
                        output.close()
                        input.close()

                        val fileMd5: String? = tmpFile.getMd5()

                        // Without an expected digest the download replaces saveFile as it is;
                        // otherwise only a match does, and a mismatch deletes the temp file.
                        if (needMd5 == null || fileMd5 == needMd5) {

                            // The old file is deleted first so renameTo can move the temp file
                            // onto its path.
                            if (saveFile.exists()) {
                                saveFile.delete()
                            }

                            tmpFile.renameTo(saveFile)


                            back(true, md5, callback)
                        } else {

                            kibanaReport("md5 is not right,url is $url,md5 is $needMd5,the download md5 is $fileMd5,the path is $path")
                            tmpFile.delete()
                            back(false, md5, callback)
                        }
                    } catch (e: IOException) {

                        kibanaReport("save file io exception $e")
                        // runCatching swallows close errors so the failure callback is still
                        // posted.
                        runCatching { output.close() }
                        runCatching { input.close() }
                        back(false, md5, callback)
                    }
                }
            })
        }

    }

    /**
     * Posts to the main looper, so the callback runs on the main thread even when called from the
     * OkHttp or md5 threads.
     */
    fun back(flag: Boolean, needMd5: String?, callback: (success: Boolean, md5: String?) -> Unit) {
        mMainHanlder.post {
            callback(flag, needMd5)
        }
    }

    /**
     * Logs the message, then records it as an event under the key "DownloadHelper".
     */
    fun kibanaReport(msg: String) {
        LogUtils.d("kibanaReport :$msg")
        H5LogProxy.recordEvent(mapOf(
                "DownloadHelper" to msg

        ))
    }

    /**
     * Runs on the md5 thread, so a delete queued after start runs after that start's pre-check but
     * not necessarily after its download ends.
     */
    fun clean(path: String) {
        md5Handler.post {
            try {
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Queued behind any earlier start pre-checks and clean calls on the same thread.
     */
    fun clearFont(runnable: Runnable) {
        md5Handler.post(runnable)
    }
}

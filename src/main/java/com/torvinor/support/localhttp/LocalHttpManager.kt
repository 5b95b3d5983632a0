/*
 * Manages one local HTTP server. init builds it from a context. start and stop post their work to
 * a dedicated handler thread, so server calls run there in posting order, not on the caller's
 * thread. The single instance comes from LocalHttpHolder.
 */
package com.torvinor.support.localhttp

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.torvinor.framework.utils.ComboLog

/**
 * 本地 http 服务管理
 */
internal class LocalHttpManager private constructor() {

    companion object {
        /**
         * Reads the holder's instance once, when the companion is initialized.
         */
        private val instance = LocalHttpHolder.getInstance()
        fun getInstance(): LocalHttpManager {
            return instance
        }
    }

    /**
     * http服务端
     */
    @Volatile
    var server: WiMoTransferServer? = null

    /**
     * 初始化是否完成
     */
    var isInit: Boolean = false

    /**
     * 工作线程Handler
     */
    var workHandler: Handler? = null

    /**
     * The looper thread starts here, so workHandler is set before any start or stop.
     */
    init {
        val workHdlThread = HandlerThread("local_http_thread").apply {
            start()
        }
        workHandler = Handler(workHdlThread.looper)
    }

    /**
     * 初始化server
     */
    fun init(context: Context) {
        // A failed construction leaves isInit false, so the next call tries again.
        if (isInit) {
            return
        }
        try {
            server = WiMoTransferServer(context)
            isInit = true
        } catch (ex: Exception) {
            ComboLog.e("local http key store failed", ex)
        }
    }

    fun start() {
        // Returns at once; the check and start run later on local_http_thread.
        workHandler?.post {
            try {
                // An already running server is left alone, so repeated foreground events do not
                // start it twice.
                if (server?.isAlive == true) {
                    ComboLog.w("server is alive")
                    return@post
                }
                // Does nothing while server is null, as before init or after it failed.
                server?.start()
            } catch (ex: Exception) {
                ComboLog.d("start server failed", ex)
            }
        }
    }

    fun stop() {
        // Posts to the same thread as start, so a stop that follows a start runs after it.
        workHandler?.post {
            try {
                server?.closeAllConnections()
            } catch (ex: Exception) {
                ComboLog.d("stop server failed", ex)
            }
        }
    }

    object LocalHttpHolder {
        private val instance = LocalHttpManager()
        fun getInstance(): LocalHttpManager {
            return instance
        }
    }
}

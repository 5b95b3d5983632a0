/*
 * Answers a page's request for memory figures: free Java heap and free device RAM now, both in
 * MiB, plus the starting memory, heap and time held by AutoTestConfig. Every failure goes to
 * callback with retcode -1 and the same five keys set to 0, so the data object always has one
 * shape. After answering, a call report is posted to the main thread. Director index 0 can take
 * over the whole invoke, and index 1 the report.
 */
package com.torvinor.support.basewebview.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.XDeviceUtils
import org.json.JSONObject

class GetMemoryBridge : BaseCallbackBridge() {
    override fun invoke(
        webView: WebView?,
        data: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(
                webView,
                data,
                callback,
                webviewType,
                webviewName
            ))
            return
        } else if (null != callback) {
            try {
                // A null WebView gives no context for the RAM query. The -1 answer is therefore
                // passed to callback, and the return also skips the call report posted at the end.
                if (webView == null) {
                    callback(
                        webView,
                        callback,
                        -1,
                        "webview is null",
                        mapOf(
                            "availableJavaHeapMemory" to 0,
                            "availableMemory" to 0,
                            "beginMemory" to 0,
                            "beginJavaHeapMemory" to 0,
                            "beginTime" to 0,
                        ),
                        webviewType,
                        webviewName
                    )
                    return
                } else {
                    // gets the remaining memory available to the Java heap
                    val availableJavaHeapSpace = XDeviceUtils.getJavaHeapMemRemaining().run {
                        // Bytes are cut down to whole MiB by integer division, and a negative
                        // reading clamps to 0. For example, 536870912 bytes gives 512, 1000000
                        // gives 0, and -1 gives 0.
                        if (this < 0) 0L else this / (1024 * 1024)
                    }
                    // gets the available memory
                    val availableMemory = XDeviceUtils.getRamSpaceRemaining(webView.context).run {
                        // The same conversion is applied to free device RAM, which is read through
                        // the WebView's context.
                        if (this < 0) 0L else this / (1024 * 1024)
                    }
                    callback(
                        webView,
                        callback,
                        0,
                        "",
                        mapOf(
                            "availableJavaHeapMemory" to availableJavaHeapSpace,
                            "availableMemory" to availableMemory,
                            "beginMemory" to AutoTestConfig.getBeginMemory(),
                            "beginJavaHeapMemory" to AutoTestConfig.getBeginJavaHeapMemory(),
                            "beginTime" to AutoTestConfig.getBeginTime(),
                        ),
                        webviewType,
                        webviewName
                    )
                }
            } catch (e: Throwable) {
                // Any Throwable raised in the try block lands here, including one from the
                // success-path callback. Its message may be null, which callback then writes as an
                // empty string.
                callback(
                    webView,
                    callback,
                    -1,
                    e.message,
                    mapOf(
                        "availableJavaHeapMemory" to 0,
                        "availableMemory" to 0,
                        "beginMemory" to 0,
                        "beginJavaHeapMemory" to 0,
                        "beginTime" to 0,
                    ),
                    webviewType,
                    webviewName
                )
            }
        }
        // Reached after the success or failure answer, and also when no callback was named. It is
        // posted so that the WebView URL getters run on the UI thread.
        Handler(Looper.getMainLooper()).post {
            val runtimeDirector = GetMemoryBridge.runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, null, arrayOf<Any?>(
                    webView,
                    callback
                ))
            } else {
                WebviewH5Log.jsReport(
                    "GetMemoryBridge",
                    webView?.url,
                    webView?.originalUrl,
                    callback
                )
            }
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

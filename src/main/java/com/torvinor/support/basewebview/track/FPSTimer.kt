/*
 * Drives periodic frame-rate reporting for one WebView. startTimer registers an FPSFrameCallback
 * with Choreographer and schedules timerRunnable on a background "FPSCount" thread. Every ten
 * seconds that runnable posts mainThreadRunnable to the main looper, which reads the data and
 * hands it to WebViewTracker. closeTimer stops both and posts one last report, and hasStart keeps
 * start and close from running twice.
 */
package com.torvinor.support.basewebview.track

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FPSTimer(webView: WebView, webViewID: String, webViewType: Int) {
    private var mainThreadHandler = Handler(Looper.getMainLooper())
    private var timerHandler: Handler
    private var fpsCounter = FPSFrameCallback()

    private var hasStart = false

    private var mainThreadRunnable: Runnable = Runnable {
        m__m?.let { rd ->
            if (rd.isRedirect(2)) {
                rd.invocationDispatch(2, null, arrayOf(this, webView, webViewID, webViewType))
                return@Runnable
            }
        }
        // On success, the rate and counter string go to fpsStatisticsNative. When getFpsData
        // fails, fpsStatisticsJS is called instead.
        fpsCounter.getFpsData({ fps, count ->
            WebViewTracker.fpsStatisticsNative(webView, fps, count, webViewID, webViewType)
        }, {
            WebViewTracker.fpsStatisticsJS(webView, webViewID, webViewType)
        })
    }

    private var timerRunnable: Runnable

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        LogUtils.v("init")
        val timerThread = HandlerThread("FPSCount")
        timerThread.start()
        timerHandler = Handler(timerThread.looper)
        timerRunnable = object : Runnable {
            override fun run() {

                m__m?.let { rd ->
                    if (rd.isRedirect(0)) {
                        rd.invocationDispatch(0, this, arrayOf())
                        return
                    }
                }

                //每 10 秒post 一次任务到主线程
                mainThreadHandler.post(mainThreadRunnable)
                // Reschedules itself, so reports repeat until closeTimer removes it.
                timerHandler.postDelayed(this, 10 * 1000)
            }
        }
    }

    fun closeTimer() {
        m__m?.let { rd ->
            if (rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, arrayOf())
                return
            }
        }
        // The looper is quit before the enable and hasStart checks, so the background thread ends
        // even when tracking is off or was never started. quitSafely still lets messages that are
        // already due run.
        timerHandler.looper.quitSafely()
        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("closeTimer,$hasStart")
        if (!hasStart) {
            return
        }
        timerHandler.removeCallbacks(timerRunnable)
        Choreographer.getInstance().removeFrameCallback(fpsCounter)

        // One final report covers frames since the last ten-second tick.
        mainThreadHandler.post(mainThreadRunnable)

        hasStart = false
    }

    fun startTimer() {
        m__m?.let { rd ->
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, arrayOf())
                return
            }
        }

        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("startTimer,$hasStart")
        if (hasStart) {
            return
        }
        hasStart = true
        // postDelayed returns false once the looper has quit, as after closeTimer. In that case a
        // fresh thread and handler are made and the runnable is posted there.
        if (!timerHandler.postDelayed(timerRunnable, 10 * 1000)) {
            val timerThread = HandlerThread("FPSCount")
            timerThread.start()
            timerHandler = Handler(timerThread.looper)
            timerHandler.postDelayed(timerRunnable, 10 * 1000)
        }
        Choreographer.getInstance().postFrameCallback(fpsCounter)
    }
}

/*
 * Samples Choreographer frame timestamps over a trailing window of about ten seconds and counts
 * one-second stretches that held fewer than 15, 30 or 45 frames. doFrame fills the shared list and
 * counters and re-registers itself, while getFpsData turns them into an average rate and a counter
 * string. Each method hands the call to m__m instead when it reports a redirect for that method's
 * index.
 */
package com.torvinor.support.basewebview.track

import android.view.Choreographer
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FPSFrameCallback : Choreographer.FrameCallback {
    private var fpsLowerThen15Count = 0
    private var fpsLowerThen30Count = 0
    private var fpsLowerThen45Count = 0
    /**
     * Index of the frame that starts the current one-second stretch.
     */
    private var oneSecondAgoIndex = 0
    private val nanoTimePerSecond = 1000 * 1000 * 1000
    private val nanoTimeTenSecond = 10L * 1000 * 1000 * 1000

    private val frameTimeList = ArrayList<Long>()

    override fun doFrame(frameTimeNanos: Long) {
        m__m?.let { rd ->
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, arrayOf(frameTimeNanos))
                return
            }
        }
        frameTimeList.add(frameTimeNanos)
        if (frameTimeNanos - frameTimeList.first() > nanoTimeTenSecond) {//多于10秒的数据需要清理
            // Only one head entry is removed per frame. The index then shifts down so it stays on
            // the same frame.
            frameTimeList.removeAt(0)
            if (oneSecondAgoIndex > 0) {
                oneSecondAgoIndex--
            }
        }

        // Once a stretch passes one second, its frame count is lastIndex minus the start index.
        // For example, 20 frames bumps the under-30 and under-45 counters but not under-15, and
        // the next stretch then starts at this frame.
        if (frameTimeList.lastIndex > oneSecondAgoIndex && frameTimeNanos - frameTimeList[oneSecondAgoIndex] > nanoTimePerSecond) {
            if ((frameTimeList.lastIndex - oneSecondAgoIndex) < 15) {
                fpsLowerThen15Count++
            }
            if ((frameTimeList.lastIndex - oneSecondAgoIndex) < 30) {
                fpsLowerThen30Count++
            }
            if ((frameTimeList.lastIndex - oneSecondAgoIndex) < 45) {
                fpsLowerThen45Count++
            }
            oneSecondAgoIndex = frameTimeList.lastIndex
        }

        Choreographer.getInstance().postFrameCallback(this)
    }

    fun getFpsData(fpsData: (fps: Long, count: String) -> Unit, fail: () -> Unit) {
        m__m?.let { rd ->
            if (rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, arrayOf(fpsData, fail))
                return
            }
        }
        LogUtils.v("getFpsData")
        try {
            val tempFrameTimeList = ArrayList<Long>()
            tempFrameTimeList.addAll(frameTimeList)
            // Fewer than two timestamps give no span to measure.
            if (tempFrameTimeList.lastIndex <= 0) {
                fail()
                return
            }
            // This uses integer division, so a 9.8 s span gives 9 and a span under one second
            // fails below. For example, 600 entries over 10 s yields 60 fps.
            val time =
                (frameTimeList.last() - frameTimeList.first()) / nanoTimePerSecond
            if (time <= 0) {
                fail()
                return
            }
            fpsData(frameTimeList.size / time, "$fpsLowerThen15Count:$fpsLowerThen30Count:$fpsLowerThen45Count")
        } catch (e: Exception) {
            fail()
            LogUtils.e("getFpsData except,error is $e")
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

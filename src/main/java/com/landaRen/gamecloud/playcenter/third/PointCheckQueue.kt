/*
 * Keeps a sliding window of the latest GOOD or BAD points, at most length of them, with a running
 * counter for each kind. addPoint evicts the oldest point once the window is full,
 * isBadRatioReached compares the bad count to the length, and reset clears both the queue and the
 * counters.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.hotfix.runtime.patch.EmptyArgs
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class PointCheckQueue(
    private val length: Int,
    private val name: String
) {

    companion object {
        @JvmStatic
        private var runtimeDirector: RuntimeDirector? = null
    }

    enum class PointHandle {
        BAD,
        GOOD;

        companion object {
            @JvmStatic
            private var runtimeDirector: RuntimeDirector? = null
        }
    }


    private var goodCount = 0
    private var badCount = 0
    private val queue: ArrayDeque<PointHandle> by lazy { ArrayDeque(length) }


    fun isBadRatioReached(ratio: Float): Boolean {
        if (runtimeDirector?.isRedirect("-71f2acc0", 2) == true) {
            return runtimeDirector?.invocationDispatch("-71f2acc0", 2, this, ratio) as Boolean
        }
        // This divides by the full length, not the current size. With length 10 and ratio 0.5,
        // five BAD points pass whether 5 or 10 points are stored.
        return badCount.toFloat() / length >= ratio
    }

    fun reset() {
        if (runtimeDirector?.isRedirect("-71f2acc0", 3) == true) {
            runtimeDirector?.invocationDispatch("-71f2acc0", 3, this, *EmptyArgs.EMPTY)
            return
        }
        queue.clear()
        // reset也重置计数
        goodCount = 0
        badCount = 0
    }

    fun addPoint(point: PointHandle) {
        if (runtimeDirector?.isRedirect("-71f2acc0", 1) == true) {
            runtimeDirector?.invocationDispatch("-71f2acc0", 1, this, point)
            return
        }
        // The counters mirror the deque. With length 3 holding GOOD, BAD, BAD, the counts are 1
        // and 2; adding GOOD drops the first GOOD and the counts end at 1 and 2 again.
        if (queue.size == length) {
            queue.removeFirstOrNull()?.let {// 去掉头部，保留队列大小永远为length
                if (it == PointHandle.GOOD) {
                    goodCount--
                } else {
                    badCount--
                }
            }
        }
        queue.addLast(point)
        if (point == PointHandle.GOOD) {
            goodCount++
        } else {
            badCount++
        }
        SoraLog.verbose("QueueName : ${name} ,pullTrackPoint ${point.name} , length : ${length} count (${goodCount}, ${badCount})")
    }
}

/*
 * Buffers track points and uploads them in batches of up to 10 through TrackUploader. After points
 * are added, startEmitterTask either sends at once or lets waitAndEmit block the calling thread in
 * 5-second sleeps until enough points arrive. Each successful upload removes the sent points and
 * chains the next batch; a failed upload restarts the task, and the third failure in a row ends
 * it. The lock guards changes to the list, while emitting and the counters are plain fields.
 */
package app.tracker

import app.track2.TrackUploader
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import track.executor.TrackLogger

class EventEmitter {
    companion object {
        /**
         * Once this many points are buffered, addPoint drops new ones; replacePoints does not
         * apply the cap.
         */
        const val MAX_POINT_COUNT = 100 //缓存点上限
        val maxPointCount : Int
            get() = MAX_POINT_COUNT
    }
    // 每批发送的点数量
    private val batchSize : Int = 10
    // 每次等待的时间间隔
    private val sleepIntervalMs : Long = 5 * 1000L

    /**
     * sleepCount is raised before this test, so one task start sleeps at most four times, 20
     * seconds, before sending or stopping.
     */
    private val maxSleepCount : Int = 5

    private var sleepCount : Int = 0 // 已睡觉的次数
    // 最大失败次数
    private val maxFailCount : Int = 3
    // 已失败的次数
    private var failedCount : Int = 0
    // 向server 发送上报
    val trackRequest : TrackUploader
    // 点数据仓库
    private val pendingPoints = CopyOnWriteArrayList<DbTrackPointInfo>()
    // 发送状态
    var emitting : Boolean = false
    // 点发送监听器
    var callback : EmitterCallback? = null
    private val lock = ReentrantLock()

    constructor(trackRequest: TrackUploader) {
        this.trackRequest = trackRequest
    }

    interface EmitterCallback {
        // 每个点发送后回调
        fun onPointEmitted(pointInfo: DbTrackPointInfo)
        // 发送停止
        fun onEmitStop()
    }

    fun addPoint(pointInfo : DbTrackPointInfo) {
        lock.withLock {
            if (pendingPoints.size < MAX_POINT_COUNT) {
                pendingPoints += pointInfo
                TrackLogger.verbose("add point.. current point count : ${pendingPoints.size}")
            }
        }
    }

    fun replacePoints(points : List<DbTrackPointInfo>) {
        lock.withLock {
            // Points that equals() matches are removed and the given list is re-appended, so those
            // points move to the tail; no cap is checked here.
            pendingPoints.removeAll(points)
            pendingPoints.addAll(points)
        }
    }

    private fun waitAndEmit(ignoreLimit: Boolean = false) {
        if (Thread.currentThread().isInterrupted) {
            // 任务是否被取消
            TrackLogger.verbose("thread track task cancel")
        } else {
            TrackLogger.verbose("track point process $ignoreLimit trackPointsList.size:${pendingPoints.size}")
            // More than batchSize points are needed: 11 points send at once, while exactly 10 take
            // the sleep path unless ignoreLimit is set.
            if (pendingPoints.size > batchSize || ignoreLimit) {
                // 循环执行emitTrackPoints()
                TrackLogger.verbose("EmitterTask circleEmitterPoint -> emitterTrackPoints")
                emitTrackPoints()
            } else {
                sleepCount++
                TrackLogger.verbose(" current sleep : $sleepCount")
                // 点数量不足 但是还未达到超时次数
                if (sleepCount < maxSleepCount) {
                    TrackLogger.verbose("point count : ${pendingPoints.size}, continue sleeping")
                    try {
                        Thread.sleep(sleepIntervalMs) //睡5秒
                        waitAndEmit(ignoreLimit) //再次递归
                    } catch (e: InterruptedException) {
                        // This stop path, like the empty-buffer one below, clears emitting without
                        // calling onEmitStop.
                        emitting = false
                        TrackLogger.error("thread track task cancel")
                    }

                    // 超时次数达到上线，仍有点数据
                } else if (pendingPoints.isNotEmpty()) {
                    //继续发送
                    TrackLogger.verbose("EmitterTask circleEmitterPoint -> sleep -> emitterTrackPoints")
                    emitTrackPoints()

                    // 超时次数达到上线，没有点数据可上报! 结束任务循环
                } else {
                    // 长时间无点上来  结束任务发送
                    emitting = false
                    TrackLogger.verbose("EmitterTask Stop")
                }
            }
        }
    }

    /**
     * Resets sleepCount, so each start gets the full wait cycle; an empty buffer ends at once with
     * onEmitStop.
     */
    fun startEmitterTask(ignoreLimit : Boolean = false) {
        // Reached from onFailure on the third failure in a row: the task stops without onEmitStop,
        // and failedCount returns to 0 so a later start gets three fresh attempts.
        if (failedCount >= maxFailCount) {
            TrackLogger.verbose("超出最大发送失败次数!")
            emitting = false
            failedCount = 0
            return
        }
        TrackLogger.verbose("EmitterTask Start $ignoreLimit ," + "${Thread.currentThread()}")
        emitting = true
        sleepCount = 0

        if (pendingPoints.isEmpty()) {
            callback?.onEmitStop()
            TrackLogger.verbose("EmitterTask Stop")
            emitting = false
            return
        } else {
            waitAndEmit(ignoreLimit)
        }
    }

    /**
     * 分批次发送缓存的点
     */
    fun emitTrackPoints() {
        if (pendingPoints.isEmpty()) return

        TrackLogger.verbose("emitterTrackPoints  ${pendingPoints.size}")

        // With 23 points the batches are 10, 10 and 3, each sent only after the previous upload
        // succeeds.
        val pointCount = if (pendingPoints.size > batchSize) batchSize else pendingPoints.size

        val copiedList = ArrayList<DbTrackPointInfo>()
        // Copying under the lock gives the upload its own list while pendingPoints can keep
        // changing.
        lock.withLock {
            // 截取列表
            pendingPoints.subList(0, pointCount).forEach {
                //copy一个点
                copiedList += DbTrackPointInfo(it.id, it.trackPointInfo)
            }
        }

        TrackLogger.verbose("emitterTrackPoints copiedList size :  ${copiedList.size}")

        // Only each point's trackPointInfo is uploaded; the ids stay local to match points on
        // success.
        trackRequest.upload(copiedList.map { it.trackPointInfo }, object : TrackUploader.UploadListener{
            override fun onSuccess() {
                var emitterWithError = false
                lock.withLock {
                    // 请求状态
                    failedCount = 0
                    // Points are removed by id; a missing id flags an error, yet onPointEmitted
                    // still fires for every copied point.
                    copiedList.forEach {
                        //清理点
                        val pointInfo = pendingPoints.firstOrNull { pi ->
                            pi.id == it.id
                        }
                        val status = pointInfo != null && pendingPoints.remove(pointInfo)
                        if(!status){
                            TrackLogger.verbose("remove emitter point status false!!  stop emitter")
                            emitterWithError = true
                        }
                        callback?.onPointEmitted(it)
                    }
                }
                //还有点继续发送
                if (pendingPoints.isNotEmpty()) {
                    // After an error the chain halts with points left and emitting still true.
                    if (!emitterWithError) {
                        emitTrackPoints()
                    }else{
                        TrackLogger.verbose("emitterWithError is true --> stop emitter!")
                    }
                    // 发送结束
                } else {
                    TrackLogger.verbose("emitter all count ! EmitterTask Stop")
                    emitting = false
                    callback?.onEmitStop()
                }
            }

            override fun onFailure() {
                failedCount++
                TrackLogger.verbose("emitter to server failed , emitterFailedCount : $failedCount")
                // Retries with ignoreLimit false, so the resend waits for more than 10 points or
                // for the sleeps to run out.
                startEmitterTask()//继续缓存本地上传流程
            }

        })
    }

}

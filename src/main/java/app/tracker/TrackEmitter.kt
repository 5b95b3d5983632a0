/*
 * Stores each tracked point in a local database and feeds it to an in-memory EventEmitter queue
 * that sends points through the given TrackUploader. trackPoint works on a background executor: it
 * inserts the point, queues it, then either starts an emitting task or posts a flush request to a
 * main-thread Handler. The Handler reloads a batch from the database into the queue and starts a
 * task that ignores limits. The queue callback deletes each sent point and, when the queue stops,
 * asks for another reload while rows remain, so stored points keep draining.
 */
package app.tracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.track.TrackPointDbManager
import app.track2.TrackUploader
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import track.executor.TrackLogger
import track.executor.TrackThreadPools
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class TrackEmitter(
        context: Context,
        trackRequest: TrackUploader,
        otherDataBaseName: String? = null
) {

    private val database = TrackPointDbManager()
    private val queue: EventEmitter = EventEmitter(trackRequest)
    private var emitterTask: Future<*>? = null

    /**
     * Runs on the main looper, so reloads and queue replacement from flush requests happen one at
     * a time, in posting order; messages whose obj is not an EmitterConfig are ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val config = msg.obj
            if (config is EmitterConfig) {
                val points = database.queryTrackPoints(config.batchSize)
                queue.replacePoints(points)
                TrackLogger.verbose("load point from db! Emitter Start !" + "points size:" + points.size)
                startEmitterTask(config.flushAll)
            }
        }
    }

    init {
        database.init(context, otherDataBaseName)
        TrackLogger.debugEnabled = true
        queue.callback = (object : EventEmitter.EmitterCallback {
            override fun onPointEmitted(pointInfo: DbTrackPointInfo) {

                // A row is deleted only after its point is emitted, so unsent points stay in the
                // database and can be reloaded later.
                database.deleteById(pointInfo.id)
            }

            override fun onEmitStop() {
                // 队列处理完毕, 继续检查数据库有没有历史数据
                val dbCount = database.countTrackPoints()
                TrackLogger.verbose("pointQueueIsEmpty db point : $dbCount")
                if (dbCount > 0) {
                    // A default config means a batch of half maxPointCount with flushAll false, so
                    // the reload starts a task that respects limits.
                    handler.sendMessage(Message.obtain().apply { obj = EmitterConfig() })
                }
            }
        })
    }

    fun trackPoint(pointInfo: TrackPointInfo, emitterConfig: EmitterConfig) {
        val dbPointInfo = DbTrackPointInfo()
        dbPointInfo.trackPointInfo = pointInfo

        TrackThreadPools.getSelectedExecutor().execute {
            database.insert(dbPointInfo)
            queue.addPoint(dbPointInfo)
            if (emitterConfig.flushAll) {
                TrackLogger.verbose("track all point for background or foreground")
                handler.sendMessage(Message.obtain().apply {
                    obj = emitterConfig
                })
            } else {
                startEmitterTask()
            }
        }
    }

    /**
     * 有些需要及时上报的埋点, 使用该方法. 会立即完成所有队列中的 tracking 请求
     */
    fun flushPoints() {
        handler.sendMessage(Message.obtain().apply {
            obj = EmitterConfig().apply {
                flushAll = true
            }
        })
    }

    @Synchronized
    fun startEmitterTask(isIgnoreLimit: Boolean = false) {
        TrackLogger.verbose("startEmitterTask $isIgnoreLimit")
        // A forced start cancels the running task with interruption and clears emitting, so the
        // check below always submits a fresh task.
        if (isIgnoreLimit) {
            val task = emitterTask
            if (task != null) {
                TrackLogger.verbose("cancel lastTask result: " + task.cancel(true))
                queue.emitting = false
            }
        }
        // No new task is submitted while one is emitting, so two tasks never drain the same queue
        // at once.
        if (!queue.emitting) {
            val updateRunnable = Callable { queue.startEmitterTask(isIgnoreLimit) }

            val futureTask = FutureTask(updateRunnable)
            emitterTask = TrackThreadPools.getCircleEmitterExecutor()
                    .submit(futureTask)
        }
    }

    class EmitterConfig {

        var batchSize = EventEmitter.maxPointCount / 2
        var flushAll = false
    }

}

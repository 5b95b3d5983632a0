/*
 * Builds one BlurConfig through chained setters; capture() then writes the view's current width
 * and height into it and returns a BlurRequest bound to the chosen executor. That executor is the
 * blur pool unless scheduler() replaced it. The request snapshots the view when it is built, and
 * blurs that snapshot only when getAsync is called.
 */
package app.blur

import android.content.Context
import android.graphics.Point
import android.util.Size
import android.view.View
import java.util.concurrent.Executor

/**
 * Fills a BlurConfig step by step; capture() snapshots the view into a request that blurs on
 * getAsync.
 */
class BlurEngine private constructor(private val context: Context) {
    private val config = BlurConfig()
    private var executor: Executor = BlurExecutor.get()

    fun location(origin: Point, size: Size) = apply {
        config.cropOrigin = origin
        config.cropSize = size
    }

    fun radius(radius: Int) = apply { config.radius = radius }

    fun sampling(sampling: Int) = apply { config.sampling = sampling }

    fun corners(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) = apply {
        config.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }

    fun circleCrop(circleCrop: Boolean) = apply { config.circular = circleCrop }

    fun color(color: Int) = apply { config.color = color }

    fun scheduler(executor: Executor) = apply { this.executor = executor }

    /**
     * The engine's own config object goes into every request, so calling capture again or changing
     * the engine afterwards also changes the config seen by earlier requests.
     */
    fun capture(view: View): BlurRequest {
        config.width = view.width
        config.height = view.height
        return BlurRequest(view, config, executor)
    }

    class BlurRequest(val view: View, val config: BlurConfig, private val executor: Executor) {
        // The snapshot is taken here, on the capturing thread; getAsync may run elsewhere.
        private val snapshot = BlurTask(view, config, null).snapshot

        /**
         * Each call builds a new task from the same snapshot, so one request can be blurred more
         * than once; blurInBackground runs on the executor, not on the calling thread.
         */
        fun getAsync(callback: BlurTask.BlurCallback) {
            val task = BlurTask(view.context, snapshot, config, callback)
            executor.execute { task.blurInBackground() }
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = BlurEngine(context)
    }
}

/*
 * Each call returns a new anti-aliased Paint with round caps and joins. If runtimeDirector
 * redirects, the director's result is cast to Paint and returned instead.
 */
package app.zennorio.enqueue

import android.graphics.Paint
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object EnqueuePaintFactory : () -> Paint {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(): Paint {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-5cf5b3b8", 0)) {
            // The cast throws if the director returns anything that is not a Paint.
            return director.invocationDispatch("-5cf5b3b8", 0, this, *EmptyArgs.EMPTY) as Paint
        }
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }
}

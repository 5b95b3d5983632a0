/*
 * Creates anti-aliased Paint objects with rounded stroke caps and joins, for drawing strokes with
 * soft ends and corners.
 */
package com.landaren.gamecloud.playcenter.view

import android.graphics.Paint
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal object RoundPaintProvider : () -> Paint {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Each call builds a new Paint, so one caller's color or width changes do not affect others; a
     * redirected result must itself be a Paint, or the cast throws.
     */
    override fun invoke(): Paint {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("480bb292", 0)) {
            runtimeDirector.invocationDispatch(
                "480bb292",
                0,
                this,
                *EmptyArgs.EMPTY
            ) as Paint
        } else Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }
}

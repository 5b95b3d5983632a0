/*
 * Stands in for its text range with an empty gap of a fixed pixel width, drawing nothing in that
 * range. Each method first checks the static m__m dispatcher and hands the call to it when it
 * reports a redirect.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SpaceSpan(private val spaceWidth: Int) : ReplacementSpan() {

    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        val runtimeDirector = m__m
        // The reported width ignores the paint and the text, so the gap stays the same size
        // whatever the font is. fm is left unchanged.
        return if (runtimeDirector != null && runtimeDirector.isRedirect("279fc54a", 0))
            runtimeDirector.invocationDispatch("279fc54a", 0, this, paint, text, start, end, fm) as Int
        else spaceWidth
    }

    override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        // No drawing happens here unless the call is redirected, which leaves the space blank.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("279fc54a", 1)){
            runtimeDirector.invocationDispatch("279fc54a", 1, this, canvas, text, start, end, x, top, y, bottom, paint)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

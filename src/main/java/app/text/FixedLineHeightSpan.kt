/*
 * Forces each line it covers to a fixed pixel height by rescaling the font's descent and ascent,
 * keeping the baseline position proportional. Any call is first handed to the static m__m
 * dispatcher if it reports a redirect.
 */
package app.text

import android.graphics.Paint
import android.text.style.LineHeightSpan
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FixedLineHeightSpan(private val lineHeight: Int) : LineHeightSpan {
    override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt?
    ) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("59ef0874", 0)){
            runtimeDirector.invocationDispatch("59ef0874", 0, this, text, start, end, spanstartv, lineHeight, fm)
            return
        }
        val originHeight = fm!!.descent - fm.ascent

        //Need not modify line height
        if (originHeight <= 0) {
            return
        }
        // Uses the field, not the lineHeight parameter that shadows it. Example: descent 10,
        // ascent -30 gives originHeight 40; with a field value of 60, descent becomes round(10 *
        // 1.5) = 15 and ascent becomes 15 - 60 = -45, so the line is exactly 60 tall.
        fm.descent = Math.round(fm.descent * (this.lineHeight * 1.0f / originHeight))
        fm.ascent = fm.descent - this.lineHeight
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

/*
 * An ImageSpan that holds its drawable through a weak reference and centers the image vertically
 * on the text line. getSize sets the line's font metrics around the image and returns the image's
 * right bound as its width. draw translates the canvas so that the middle of the image sits at the
 * middle of the text. Each overridden method first checks the companion's RuntimeDirector and,
 * when isRedirect is true, returns invocationDispatch's result instead of running its own body.
 */
package app.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.lang.ref.WeakReference

/**
 * 弱引用span
 */
class WeakDrawableSpan : ImageSpan {
    /**
     * Null when the context constructor could not load the drawable; getDrawable then falls back
     * to the superclass.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    constructor(mDrawable: Drawable) : super(mDrawable) {
        drawableRef = WeakReference(mDrawable)
    }

    /**
     * Loads its own copy of the drawable with intrinsic bounds and holds it weakly, alongside the
     * one the superclass loads from the same id.
     */
    constructor(context: Context, drawableId: Int) : super(context, drawableId) {
        ContextCompat.getDrawable(context, drawableId)?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            drawableRef = WeakReference(it)
        }
    }

    /**
     * Returns the weakly referenced Drawable; if it is gone, takes the one from getDrawable()
     * and keeps a new weak reference to it.
     */
    private val cachedDrawable: Drawable
        get() {
            val director = m__m
            if (director != null && director.isRedirect("11c4283a", 3)) {
                return director.invocationDispatch("11c4283a", 3, this, *EmptyArgs.EMPTY) as Drawable
            }
            return drawableRef?.get() ?: run {
                val drawable = getDrawable()
                drawableRef = WeakReference(drawable)
                drawable
            }
        }

    /**
     * Returns the weakly held drawable while it is still reachable, otherwise the superclass's
     * drawable.
     */
    override fun getDrawable(): Drawable {
        val director = m__m
        if (director != null && director.isRedirect("11c4283a", 2)) {
            return director.invocationDispatch("11c4283a", 2, this, *EmptyArgs.EMPTY) as Drawable
        }
        return drawableRef?.get() ?: super.getDrawable()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val director = m__m
        if (director != null && director.isRedirect("11c4283a", 1)) {
            return director.invocationDispatch("11c4283a", 1, this, paint, text, start, end, fm) as Int
        }
        // The width comes from bounds.right, so a drawable with empty bounds gives a width of 0.
        val bounds = getDrawable().bounds
        if (fm != null) {
            val fontMetricsInt = paint.fontMetricsInt
            val text = fontMetricsInt.descent - fontMetricsInt.ascent
            // Example: ascent -20 and descent 5 give a height of 25 and a middle at -20+12 = -8,
            // so a 10px image gets top -13 and bottom -3.
            val top = fontMetricsInt.ascent + text / 2 - bounds.height() / 2
            val bottom = fontMetricsInt.ascent + text / 2 + bounds.height() / 2
            // Setting ascent and top to the same value, and descent and bottom to the same value,
            // makes the line's reported extent match the image.
            fm.ascent = top
            fm.top = top
            fm.bottom = bottom
            fm.descent = bottom
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val director = m__m
        if (director != null && director.isRedirect("11c4283a", 0)) {
            director.invocationDispatch("11c4283a", 0, this, canvas, text, start, end, x, top, y, bottom, paint)
            return
        }
        val drawable = getDrawable()
        // The save and restore pair stops the translation from affecting later drawing on the
        // canvas.
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        val text = fontMetricsInt.descent - fontMetricsInt.ascent
        // Example: baseline y 100, ascent -20, descent 5 and a 10px image give 100+5-12-5 = 88, so
        // the image spans 88 to 98.
        val transY = y + fontMetricsInt.descent - text / 2 - drawable.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

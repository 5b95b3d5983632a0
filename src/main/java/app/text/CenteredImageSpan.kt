/*
 * Image span that centres its drawable on the midpoint between the font's ascent and descent
 * rather than sitting it on the baseline. The drawable is held through a weak reference, which
 * getDrawable reads first. getCachedDrawable re-fills that reference from getDrawable when it has
 * been cleared. getSize stretches the line's font metrics around that midpoint so the drawable
 * fits, and draw shifts the canvas by the same midpoint offset. Each of the four methods first
 * checks the companion's runtimeDirector and returns the dispatched result when it redirects.
 */
package app.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.landaren.hotfix.runtime.patch.EmptyArgs
import androidx.core.content.ContextCompat
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

class CenteredImageSpan : ImageSpan {
	companion object {
		// Hotfix hook: when set and redirecting, calls are dispatched to the patch
		@JvmField
		var runtimeDirector: RuntimeDirector? = null
	}

	@JvmField
	var drawableRef: WeakReference<Drawable>? = null

	constructor(mDrawable: Drawable) : super(mDrawable) {
		drawableRef = WeakReference(mDrawable)
	}

	/**
	 * Bounds are set to the intrinsic size here because getSize and draw read the drawable's
	 * bounds; if no drawable is found, drawableRef stays null and later reads fall back to the
	 * superclass drawable.
	 */
	constructor(context: Context, drawableId: Int) : super(context, drawableId) {
		val drawable = ContextCompat.getDrawable(context, drawableId)
		drawable?.run {
			setBounds(0, 0, intrinsicWidth, intrinsicHeight)
			drawableRef = WeakReference(this)
		}
	}

	fun getCachedDrawable(): Drawable {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("-3772faa5", 3)) {
				return runtime.invocationDispatch("-3772faa5", 3, this, *EmptyArgs.EMPTY) as Drawable
			}
		}

		var cachedDrawable = drawableRef?.get()
		if (cachedDrawable == null) {
			// This reads through the overridden getDrawable, which returns the superclass drawable
			// once the weak reference has been cleared.
			cachedDrawable = drawable
			drawableRef = WeakReference(cachedDrawable)
		}

		return cachedDrawable
	}

	override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
						 fm: Paint.FontMetricsInt?): Int {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("-3772faa5", 0)) {
				return runtime.invocationDispatch("-3772faa5", 0, this, paint, text, start, end, fm) as Int
			}
		}

		val rect = getCachedDrawable().bounds
		if (fm != null) {
			val fmPaint = paint.fontMetricsInt
			// The midpoint is relative to the baseline: with ascent -20 and descent 6 it is -7,
			// and a drawable 24 tall gives ascent -19 and descent 5.
			val baseline = (fmPaint.descent + fmPaint.ascent) / 2
			val halfHeight = rect.bottom / 2
			fm.ascent = baseline - halfHeight
			fm.descent = baseline + halfHeight
			fm.top = fm.ascent
			fm.bottom = fm.descent
		}
		// Only bounds.right is returned as the width, so the drawable is expected to have its
		// bounds start at 0.
		return rect.right
	}

	override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int,
					  y: Int, bottom: Int, paint: Paint) {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("-3772faa5", 1)) {
				runtime.invocationDispatch("-3772faa5", 1, this, canvas, text, start, end, x, top, y, bottom, paint)
				return
			}
		}

		val drawable = getCachedDrawable()
		// Save and restore keep the translation from affecting anything drawn on this canvas
		// afterwards.
		canvas.save()
		val fmPaint = paint.fontMetricsInt
		val baseline = (fmPaint.descent + fmPaint.ascent) / 2
		// With baseline y 100, midpoint -7 and a drawable 24 tall, the top lands at 81, so the
		// drawable spans 81 to 105 around 93.
		val transY = y + baseline - drawable.bounds.bottom / 2
		canvas.translate(x, transY.toFloat())
		drawable.draw(canvas)
		canvas.restore()
	}

	override fun getDrawable(): Drawable {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("-3772faa5", 2)) {
				return runtime.invocationDispatch("-3772faa5", 2, this, *EmptyArgs.EMPTY) as Drawable
			}
		}

		return drawableRef?.get() ?: super.getDrawable()
	}
}

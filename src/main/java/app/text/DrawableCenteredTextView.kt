/*
 * Text view that pulls its text and a left or right compound drawable toward the horizontal
 * centre. onDraw picks the gravity from which drawables are set, then shifts the canvas by half
 * the leftover width before the normal drawing runs. findCachedView and clearViewCache keep a
 * lazily created map from id to view, filled from findViewById. Each of these methods first hands
 * the call to the companion's runtimeDirector when it redirects.
 */
package app.text

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DrawableCenteredTextView : AppCompatTextView {
	companion object {
		// Hotfix hook: when set and redirecting, calls are dispatched to the patch
		@JvmField
		var runtimeDirector: RuntimeDirector? = null
	}

	@JvmField
	var viewCache: HashMap<Int, View?>? = null

	constructor(context: Context) : super(context) {}
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

	fun clearViewCache() {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("5965b78b", 2)) {
				runtime.invocationDispatch("5965b78b", 2, this, *EmptyArgs.EMPTY)
				return
			}
		}

		viewCache?.clear()
	}

	fun findCachedView(viewId: Int): View? {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("5965b78b", 1)) {
				return runtime.invocationDispatch("5965b78b", 1, this, viewId) as View?
			}
		}

		if (viewCache == null) {
			viewCache = HashMap<Int, View?>()
		}

		// A stored null counts as a miss, so an id that was not found is looked up again on every
		// call.
		var cachedView: View? = viewCache!![viewId]
		if (cachedView == null) {
			cachedView = findViewById<View>(viewId)
			viewCache!![viewId] = cachedView
		}

		return cachedView
	}

	public override fun onDraw(canvas: Canvas) {
		runtimeDirector?.let { runtime ->
			if (runtime.isRedirect("5965b78b", 0)) {
				runtime.invocationDispatch("5965b78b", 0, this, canvas)
				return
			}
		}

		val datas = getCompoundDrawables()
		val drawableLeft = datas[0]
		val drawableRight = datas[2]
		val textWidth = paint.measureText(text.toString())
		if (null != drawableLeft) {
			setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
			val bodyWidth = getCompoundDrawablePadding() + textWidth + drawableLeft.intrinsicWidth
			if (width - bodyWidth > 0) {
				// Example: width 300, text 100, padding 10, drawable 20 gives a body of 130, and
				// with side paddings of 16 each the offset is (300 - 130 - 32) / 2 = 69.
				val offset = (width - bodyWidth - paddingRight - paddingLeft) / 2
				canvas.translate(offset, 0f)
			}
		}
		// If both drawables are set, both shifts are applied in turn and the END gravity set here
		// replaces START.
		if (null != drawableRight) {
			setGravity(Gravity.END or Gravity.CENTER_VERTICAL)
			val bodyWidth = textWidth + getCompoundDrawablePadding() + drawableRight.intrinsicWidth
			if (width - bodyWidth > 0) {
				val offset = (width - bodyWidth - paddingRight - paddingLeft) / 2
				// The right-drawable case uses the same offset but moves left, since END gravity
				// pushes the content to the right edge.
				canvas.translate(-offset, 0f)
			}
		}
		// With no left or right drawable, plain centre gravity does the work and the canvas is not
		// moved.
		if (null == drawableRight && null == drawableLeft) {
			setGravity(Gravity.CENTER)
		}
		super.onDraw(canvas)
	}
}

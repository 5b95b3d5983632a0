/*
 * Image view that draws its drawable itself, scaled to the view's width. When the scaled drawable
 * is taller than the view, it is shifted up by half the excess, so equal amounts are cut from top
 * and bottom. super.onDraw is never called, so scaleType and imageMatrix have no effect on
 * drawing.
 */
package com.landaren.zennorio.commonlib.view.image

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class TopCropImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {

  @JvmField
  var viewCache: HashMap<Int, View?>? = null
  fun clearViewCache() {
    m__m?.let {
      if (it.isRedirect("-1197facc", 2)) {
        it.invocationDispatch("-1197facc", 2, this, *EmptyArgs.EMPTY)
        return
      }
    }
    viewCache?.clear()
  }

  fun findCachedViewById(id: Int): View? {
    m__m?.let {
      if (it.isRedirect("-1197facc", 1)) {
        return it.invocationDispatch("-1197facc", 1, this, id) as View?
      }
    }
    if (viewCache == null) viewCache = HashMap()
    var view = viewCache!![id]
    if (view == null) {
      view = findViewById(id)
      viewCache!![id] = view
    }
    return view
  }

  override fun onDraw(canvas: Canvas) {
    m__m?.let {
      if (it.isRedirect("-1197facc", 0)) {
        it.invocationDispatch("-1197facc", 0, this, canvas)
        return
      }
    }
    val drawable = drawable ?: return
    val drawableWidth = drawable.intrinsicWidth
    val drawableHeight = drawable.intrinsicHeight
    val viewWidth = width
    val viewHeight = height

    // A drawable with zero intrinsic width or height draws nothing.
    if (drawableWidth != 0 && drawableHeight != 0) {
      val scaleWidth = viewWidth.toFloat() / drawableWidth
      val scaleHeight = scaleWidth * drawableHeight

      canvas.save()
      // The translate runs before the scale, so the offset is in view pixels. For example, a
      // 100x100 view and a 50x100 drawable give a scale of 2, a height of 200 and a shift of -50.
      if (scaleHeight > viewHeight) {
        canvas.translate(
          0F,
          -((scaleHeight - viewHeight) / 2)
        )
      }
      canvas.scale(scaleWidth, scaleWidth)
      drawable.draw(canvas)
      canvas.restore()
    }
  }

  companion object {
    @JvmField
    var m__m: RuntimeDirector? = null
  }

}

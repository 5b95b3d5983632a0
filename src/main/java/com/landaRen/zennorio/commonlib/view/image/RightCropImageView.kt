/*
 * Image view that scales its drawable to cover the view and pins it to the right edge, centered
 * vertically. The constructors switch the scale type to MATRIX. After each size or drawable
 * change, updateCropMatrix rebuilds cropMatrix and clips drawing to a view-sized rectangle. Each
 * method first asks the companion RuntimeDirector whether its key and index are redirected; if so,
 * the call goes to invocationDispatch and the body is skipped.
 */
package com.landaren.zennorio.commonlib.view.image

import android.content.Context
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class RightCropImageView : AppCompatImageView {
    /**
     * A null context throws at the !! before the view is built.
     */
    constructor(context: Context?) : super(context!!) {
        applyScaleType()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        applyScaleType()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        applyScaleType()
    }

    /**
     * Created lazily by findCachedViewById and emptied, not dropped, by clearViewCache.
     */
    @JvmField
    var viewCache: HashMap<Int, View?>? = null
    fun clearViewCache() {
        m__m?.let {
            if (it.isRedirect("33617d8d", 5)) {
                it.invocationDispatch("33617d8d", 5, this, *EmptyArgs.EMPTY)
                return
            }
        }
        viewCache?.clear()
    }

    fun findCachedViewById(id: Int): View? {
        m__m?.let {
            if (it.isRedirect("33617d8d", 4)) {
                return it.invocationDispatch("33617d8d", 4, this, id) as View?
            }
        }
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        // A cached null counts as a miss, so an id that findViewById cannot resolve is searched
        // again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    @JvmField
    val cropMatrix: Matrix = Matrix()
    fun applyScaleType() {
        m__m?.let {
            if (it.isRedirect("33617d8d", 0)) {
                it.invocationDispatch("33617d8d", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        scaleType = ScaleType.MATRIX
    }

    fun updateCropMatrix() {
        m__m?.let {
            if (it.isRedirect("33617d8d", 3)) {
                it.invocationDispatch("33617d8d", 3, this, *EmptyArgs.EMPTY)
                return
            }
        }
        val d = drawable ?: return // if drawable doesn't exist just return
        val vw = width // width of ImageView
        val vh = height // height of ImageView
        val dw = d.intrinsicWidth // width of drawable
        val dh = d.intrinsicHeight // height of drawable
        // Before layout or without intrinsic size the method returns early, which leaves the
        // previous matrix and outline in place.
        if (vw == 0) return@updateCropMatrix //  if ImageView is't ready
        if (vh == 0) return@updateCropMatrix
        if (dw == 0) return@updateCropMatrix // if drawable is't ready
        if (dh == 0) return@updateCropMatrix
        cropMatrix.reset() // prepare matrix

        // scale by height, or by width when the scaled drawable would be narrower than the view
        val scaleH = vh.toFloat() / dh.toFloat()
        val scaleW = vw.toFloat() / dw.toFloat()
        // Height scaling is used unless it would leave the image narrower than the view. For
        // example, a 100x50 view and a 200x200 drawable give scaleH 0.25 and a width of 50 < 100,
        // so the scale is 0.5 (100x100), and the translation below is (0, -25).
        val scale = if (dw * scaleH < vw) scaleW else scaleH
        val newW = dw * scale
        val newH = dh * scale
        cropMatrix.postScale(scale, scale)

        val alignY = if (newW < vw) -1 else if (newW == vw.toFloat()) 0 else 1

        val alignX = if (newH < vh) -1 else if (newH == vh.toFloat()) 0 else 1

        // translate: align right, center vertically
        cropMatrix.postTranslate((vw - newW), ((vh - newH) / 2))
        // The x shift vw - newW is zero or negative, so any excess width falls off the left side.
        imageMatrix = cropMatrix
        clipToOutline = true
        // The outline keeps the size captured here, so it only follows later resizes because
        // onSizeChanged runs this method again.
        outlineProvider = RectOutlineProvider(vw, vh)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        m__m?.let {
            if (it.isRedirect("33617d8d", 1)) {
                it.invocationDispatch("33617d8d", 1, this, w, h, oldw, oldh)
                return
            }
        }
        super.onSizeChanged(w, h, oldw, oldh)
        updateCropMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        m__m?.let {
            if (it.isRedirect("33617d8d", 2)) {
                it.invocationDispatch("33617d8d", 2, this, drawable)
                return
            }
        }
        // The super call comes first so that the drawable read by updateCropMatrix is the new one.
        super.setImageDrawable(drawable)
        updateCropMatrix()
    }

    /** Extend outline to clip view.  */
    class RectOutlineProvider constructor(
        @JvmField val width: Int,
        @JvmField val height: Int
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            m__m?.let {
                if (it.isRedirect("-21948412", 0)) {
                    it.invocationDispatch("-21948412", 0, this, view, outline)
                    return
                }
            }
            outline.setRect(0, 0, width, height)
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        /**
         * Null by default, so every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}

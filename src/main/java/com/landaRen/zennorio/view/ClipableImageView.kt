/*
 * Punches a transparent hole in an image view wherever it overlaps a sibling anchor view.
 * clipToAnchor compares both views' bounds in their shared parent's coordinates. It stores the
 * overlap in the view's own coordinates in clipRect, which onDraw then erases with a CLEAR paint
 * after the normal image is drawn.
 */
package com.landaren.zennorio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import utils.isVisible
import app.log.SoraLog

class ClipableImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyle: Int = 0
) : AppCompatImageView(context, attributeSet, defStyle) {

    private val clipRect = Rect(0,0,0,0)

    private val clearPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    fun clipToAnchor(anchor: View) {
        if (!isVisible()) return
        // Both rectangles are built from left/top/right/bottom, which are relative to the parent,
        // so they can only be compared when both views share it.
        if (anchor.parent != parent) return

        val myself = Rect(left, top, right, bottom)
        val other = Rect(anchor.left, anchor.top, anchor.right, anchor.bottom)
        SoraLog.verbose("clip, myself : $myself , anchor : $other")

        val r = Rect()
        if (r.setIntersect(myself, other)) {
            SoraLog.verbose("clip, intersect $r")
            // Shifts the overlap into local coordinates: view at (10,20,110,120) and anchor at
            // (60,70,200,200) intersect at (60,70,110,120), giving clipRect (50,50,100,100).
            clipRect.set(r.left - left, r.top - top, r.right - left, r.bottom - top)
            SoraLog.verbose("clip, clipRect $clipRect")

            // The software layer gives this view its own bitmap, so the CLEAR paint erases only
            // pixels drawn by this view.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            invalidate()
        } else if (!clipRect.isEmpty) {
            clipRect.setEmpty()
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (clipRect.isEmpty) return
        // CLEAR mode ignores the paint colour and zeroes every pixel in clipRect, leaving it fully
        // transparent.
        canvas.drawRect(clipRect, clearPaint)
    }

}

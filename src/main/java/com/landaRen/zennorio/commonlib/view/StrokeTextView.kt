/*
 * Draws outlined text by drawing the text twice: first with the TextView's paint in stroke style
 * and the stroke color, then in fill style with the original text color on top. The stroke width
 * and color come from XML attributes or from the setters, and each setter redraws the view. When
 * strokeEnable is false, only the normal fill pass runs. As in the other view, each method may be
 * redirected to the shared hotfixDirector.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.cloudgames.Nap.R

/**
 * 描边Textview
 */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        var hotfixDirector: RuntimeDirector? = null
    }

    /**
     * 4 pixels by default, used when the strokeWidth attribute is absent.
     */
    private var strokeWidth = 4F
    private var strokeColor = Color.BLACK
    private var strokeEnable = true
    /**
     * Kept in step with strokeWidth and strokeColor by init and the setters; onDraw draws with the
     * TextView's own paint instead.
     */
    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4F
        color = Color.BLACK
        isAntiAlias = true
    }

    init {
        attrs?.let {
            // Runs only when attrs is given; otherwise the defaults above stay.
            val typeArray = context.obtainStyledAttributes(it, R.styleable.StrokeTextView, 0, 0)
            strokeWidth = typeArray.getDimension(R.styleable.StrokeTextView_strokeWidth, strokeWidth)
            strokeColor = typeArray.getColor(R.styleable.StrokeTextView_strokeColor, strokeColor)
            strokePaint.strokeWidth = strokeWidth
            strokePaint.color = strokeColor
            typeArray.recycle()
        }
    }


    override fun onDraw(canvas: Canvas): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("5966b430", 0)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("5966b430", 0, this, canvas)
            return
        }
        if (strokeEnable) {
            // The stroke pass must come first, so that the fill pass covers the inner half of the
            // outline and the glyphs stay readable.
            val paint = paint //获取TextView原来的画笔
            val textColor = currentTextColor //获得TextView原来的颜色
            paint.style = Paint.Style.STROKE //绘制描边
            paint.strokeWidth = strokeWidth //描边的宽度 单位：像素px
            setTextColor(strokeColor) //设置描边颜色
            super.onDraw(canvas) //绘制描边
            paint.style = Paint.Style.FILL //绘制文本
            // The original color is saved before the stroke pass and restored here, so the fill
            // pass and any later reader see the normal color.
            setTextColor(textColor)//恢复TextView原来的颜色
        }
        // This fill pass runs whether the stroke is enabled or not.
        super.onDraw(canvas)//绘制文本
    }

    fun setStrokeWidth(strokeWidth: Float): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("5966b430", 1)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("5966b430", 1, this, strokeWidth)
            return
        }
        this.strokeWidth = strokeWidth
        this.strokePaint.strokeWidth = strokeWidth
        // Forces a redraw so that the new width shows at once.
        invalidate()
    }

    fun setStrokeColor(color: Int): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("5966b430", 2)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("5966b430", 2, this, color)
            return
        }
        this.strokeColor = color
        this.strokePaint.color = strokeColor
        invalidate()
    }

    fun setStrokeEnable(enable: Boolean): Unit  {
        var hotfixExpression: Boolean

        if (hotfixDirector != null) {
            hotfixExpression = hotfixDirector!!.isRedirect("5966b430", 3)
        } else {
            hotfixExpression = false
        }
        if (hotfixExpression) {
            hotfixDirector!!.invocationDispatch("5966b430", 3, this, enable)
            return
        }
        // Only the flag changes; width and color are kept for when the stroke is turned on again.
        this.strokeEnable = enable
        invalidate()
    }

}

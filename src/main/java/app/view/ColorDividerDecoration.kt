/*
 * Draws a solid colored bar under RecyclerView children: getItemOffsets reserves space below every
 * item, and onDraw paints a rectangle into that space for each attached child from a start index
 * up to a count of trailing children left out. The paint, height and margin are set once by a
 * constructor and read on every draw.
 */
package app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import ui.wolf.UiUtils

// 给RecyclerView item加分割线
class ColorDividerDecoration : RecyclerView.ItemDecoration {

    lateinit var dividerPaint: Paint
    private var dividerHeight = 0
    private var startPos = noPosition //开始画分割线的位置
    private var endLastCount = 1 // 到end item,减去的item数(画到倒数第二个item)
    private var margin: Rect

    constructor(context: Context, @ColorRes colorId: Int, dividerHeight: Int) {
        initPaint(context, colorId, dividerHeight)
        this.margin = Rect(0, 0, 0, 0)
        this.startPos = 0
    }

    constructor(context: Context, @ColorRes colorId: Int, dividerHeight: Int, margin: Rect = Rect(0, 0, 0, 0)) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        this.startPos = 0
    }

    constructor(context: Context, @ColorRes colorId: Int, dividerHeight: Int, margin: Rect = Rect(0, 0, 0, 0),
                endLastCount: Int) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        this.startPos = 0
        this.endLastCount = endLastCount
    }

    // 指定从第几个item开始算
    constructor(context: Context, startPos: Int = 0, @ColorRes colorId: Int, dividerHeight: Int, margin: Rect = Rect(0, 0, 0, 0)) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        this.startPos = startPos
    }

    private fun initPaint(context: Context, colorId: Int, dividerHeight: Int){
        dividerPaint = Paint()
        dividerPaint.color = UiUtils.getColorRes(context, colorId)
        this.dividerHeight = dividerHeight
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Reserved space is the bar height plus margin.top, which covers the band onDraw paints
        // into; e.g. height 2 and top margin 4 reserve 6 px.
        outRect.bottom = dividerHeight + margin.top
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var top: Float
        var bottom: Float

        val count = parent.childCount
        // Horizontal bounds are the padding, plus side margins only when positive.
        val marginLeft = if (margin.left > 0) parent.paddingLeft + margin.left else parent.paddingLeft
        val marginRight = if (margin.right > 0) parent.width - parent.paddingRight - margin.right else parent.width - parent.paddingRight

        // Falls back to 0 when startPos is unset, negative or not before the last child; with 5
        // children, startPos 3 is kept but 4 becomes 0.
        var i = if (startPos != noPosition && startPos < count - 1 && startPos >= 0) startPos else 0
        // With the default endLastCount of 1 the last child gets no divider; 5 children draw under
        // indices 0 to 3.
        while (i < count - endLastCount) {
            val view = parent.getChildAt(i)
            top = view.bottom.toFloat() + margin.top
            bottom = (view.bottom + dividerHeight + margin.top).toFloat()
            c.drawRect(marginLeft.toFloat(), top, marginRight.toFloat(), bottom, dividerPaint)
            i++
        }
    }

    companion object {
        val noPosition = RecyclerView.NO_POSITION
    }
}

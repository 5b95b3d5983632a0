/*
 * Caps a ScrollView's height at mMaxHeight, read from the maxHeight attribute or set in code, so
 * content taller than the cap scrolls inside a view that is no taller than it.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.landaRen.cloudgames.Nap.R

/**
 * description:带有最大高度的scrollView
 */
class MihoyoMaxHeightScrollView : ScrollView {

    var mMaxHeight: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.MihoyoMaxHeightScrollView)
        //获取高度限制
        mMaxHeight = array.getLayoutDimension(
            R.styleable.MihoyoMaxHeightScrollView_maxHeight,
            mMaxHeight
        )
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //重新定义高度，高度不能超过最大高度
        val mHeightMeasureSpec =
            if (mMaxHeight > 0) MeasureSpec.makeMeasureSpec(
                mMaxHeight,
                MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }

}

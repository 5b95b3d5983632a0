/*
 * Caps a RecyclerView's height at mMaxHeight, taken from the rvMaxHeight attribute or set in code;
 * with no positive cap it measures normally.
 */
package com.landaren.zennorio.commonlib.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.landaRen.cloudgames.Nap.R

/**
 * description:带有最大高度的RecycleView
 */
class MihoyoMaxHeightRecycleView : RecyclerView {

    var mMaxHeight: Int = 0

    /**
     * This constructor skips initAttrs, so a view created in code starts uncapped until mMaxHeight
     * is set.
     */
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
            R.styleable.MihoyoMaxHeightRecycleView)
        //获取高度限制
        mMaxHeight = array.getLayoutDimension(
            R.styleable.MihoyoMaxHeightRecycleView_rvMaxHeight,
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

/*
 * A TextView subclass that carries a stroke color and width and builds centered, sp-sized labels
 * through create. Every method first checks the shared static hook m__m with its own index, from 0
 * for create up to 6 for onDraw. When the hook is set and reports a redirect, the call goes to
 * invocationDispatch and the method's own body is skipped. Otherwise the ordinary TextView
 * behavior runs unchanged.
 */
package com.torvinor.module.notice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * @Description: 描边字符
 */
public class StrokeTextView extends TextView {

    /**
     * Static hook shared by all instances; while it is null, every method runs its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * Set only by the three-argument constructor, which also sets the width below; the other
     * constructors leave both fields at 0.
     */
    public int strokeColor;
    public int strokeWidth;

    /**
     * Chains through the two- and three-argument constructors to TextView with no attributes and
     * style 0, then stores the stroke values, so they are assigned only after the superclass has
     * finished constructing.
     */
    public StrokeTextView(Context context, int strokeColor, int strokeWidth) {
        this(context, null);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Because setTextSize is overridden, the size step here also passes through the hook at index
     * 1. The size is read as scaled pixels, so 14 gives 14sp.
     */
    static public StrokeTextView create(Context context, int textSize, int textColor, String text, int strokeColor, int strokeWidth) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (StrokeTextView) director.invocationDispatch(0, null, new Object[]{context, textSize, textColor, text, strokeColor, strokeWidth});
        }

        StrokeTextView tView = new StrokeTextView(context, strokeColor, strokeWidth);
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tView.setTextColor(textColor);
        tView.setText(text);
        tView.setGravity(Gravity.CENTER);
        return tView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, new Object[]{canvas});
            return;
        }

        super.onDraw(canvas);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, new Object[]{layoutParams});
            return;
        }

        super.setLayoutParams(layoutParams);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{tf});
            return;
        }

        super.setTypeface(tf);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{widthMeasureSpec, heightMeasureSpec});
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{changed, left, top, right, bottom});
            return;
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setTextSize(int unit, float size) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{unit, size});
            return;
        }

        super.setTextSize(unit, size);
    }
}

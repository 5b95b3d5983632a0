/*
 * Shows a single-line TextView that scrolls its text as a marquee without end. It reports itself
 * as focused at all times so the marquee keeps running even when the view does not hold focus. All
 * three constructors finish in init. Each method first checks the static m__m director, and when
 * it redirects that method the call goes to it and the body is skipped.
 */
package com.landaren.zennorio.commonlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 跑马灯文本，始终视为获得焦点以保持滚动
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {

    public static RuntimeDirector m__m;

    public MarqueeTextView(Context context) {
        super(context);

        init(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }


    public final void init(Context context) {
        if (m__m != null && m__m.isRedirect("-1ce5cff2", 0)) {
            m__m.invocationDispatch("-1ce5cff2", 0, this, context);
            return;
        }

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
        // A limit of -1 makes the marquee repeat indefinitely rather than stopping after a set
        // number of passes.
        setMarqueeRepeatLimit(-1);
    }


    @Override
    public boolean isFocused() {
        if (m__m != null && m__m.isRedirect("-1ce5cff2", 1)) {
            return (boolean) m__m.invocationDispatch("-1ce5cff2", 1, this, EmptyArgs.EMPTY);
        }

        return true;
    }
}

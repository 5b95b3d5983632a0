/*
 * Lays out the whole dialog in code inside the constructor. A ScrollView centred in this
 * RelativeLayout holds a vertical card, which gets a row for each non-empty text and then a
 * full-width button. Every size is a design-pixel value run through getPx. The click handlers read
 * the public listener fields when tapped, so a listener assigned after construction is the one
 * that gets called.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.MainStyleButton;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;

/**
 * A centered, scrollable card with a title, an optional sub-title and message, and one confirm
 * button. The button goes to clickListener, a tap on the title to titleClickListener.
 */
public class OneButtonDialogView extends RelativeLayout {
    public OnClickListener clickListener;
    public OnTitleClickListener titleClickListener;

    /**
     * With no title listener, sub-title or content, this shows only the button and the title, when
     * the title is non-empty.
     */
    public OneButtonDialogView(Context context, OnClickListener clickListener, String title, String okText) {
        this(context, clickListener, null, title, null, null, okText);
    }

    public OneButtonDialogView(Context context, OnClickListener clickListener, OnTitleClickListener titleClickListener,
                               String title, String subTitle, String content, String okText) {
        super(context);
        this.clickListener = clickListener;
        this.titleClickListener = titleClickListener;
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // Width is fixed at 580 design pixels and height wraps the card. The ScrollView lets a
        // tall card scroll inside the parent rather than run off screen.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.addRule(CENTER_IN_PARENT);
        scrollView.setLayoutParams(scrollParams);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(getPx(48), getPx(48), getPx(48), getPx(48));
        card.setBackground(DrawableUtils.createNinePatch(context, Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));
        // Null or empty texts add no row. Top margins are 0, 24 and 35 for title, sub-title and
        // content, and 40 for the button. With all three texts present, the gaps below the 48
        // padding are 0, 24, 35 and 40 design pixels.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createText(context, title, getPx(32), 0);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener the tap does nothing.
                    if (OneButtonDialogView.this.titleClickListener != null) {
                        OneButtonDialogView.this.titleClickListener.onTitleClick();
                    }
                }
            });
            card.addView(titleView);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            card.addView(createText(context, subTitle, getPx(28), getPx(24)));
        }
        if (!TextUtils.isEmpty(content)) {
            card.addView(createText(context, content, getPx(28), getPx(35)));
        }
        Button button = new MainStyleButton(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80));
        buttonParams.topMargin = getPx(40);
        button.setLayoutParams(buttonParams);
        button.setText(okText);
        // getPx already returns pixels, so the size is set in raw pixels; sp units would scale it
        // a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getPx(28));
        button.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OneButtonDialogView.this.clickListener != null) {
                    OneButtonDialogView.this.clickListener.onClick();
                }
            }
        });
        card.addView(button);
        scrollView.addView(card);
        addView(scrollView);
    }

    /**
     * Builds one word-wrapping text row in the title colour, wrap-content in both directions and
     * centred horizontally in the card.
     */
    private TextView createText(Context context, String text, int textSize, int topMargin) {
        TextView textView = new WordWrapTextView(context);
        textView.setText(text);
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Converts a size from the design layout to device pixels through ScreenUtils, using this
     * view's context.
     */
    private int getPx(int designPx) {
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }
}

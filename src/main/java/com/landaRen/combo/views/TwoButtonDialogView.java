/*
 * Builds a full-size dialog whose centred card sits in a ScrollView and stacks an optional title,
 * a content text and a row with two buttons pinned to its left and right edges. The constructor
 * passes the caller's strings to init, which assembles the card from createTitle, createTip and
 * createBottomView and then applies the configured font. Button clicks are forwarded to a single
 * listener set through setOnClickListener. The handlers read it at click time, so it may be
 * registered after construction. Each method defers to the static m__m director when it redirects
 * that method's index.
 */
package com.landaren.combo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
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
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TwoButtonDialogView
extends RelativeLayout {
    public static RuntimeDirector m__m;
    /**
     * Null until setOnClickListener is called; while it is null, clicks on either button do
     * nothing.
     */
    public TwoButtonDialogView.OnClickListener listener;

    /**
     * title must not be null, because init calls title.isEmpty(). An empty title leaves out the
     * title view, and the other strings are shown as given.
     */
    public TwoButtonDialogView(Context context, String title, String content, String leftText, String rightText) {
        super(context);
        this.init(context, title, content, leftText, rightText);
    }

    @SuppressLint(value={"ClickableViewAccessibility"})
    private RelativeLayout createBottomView(Context context, String leftText, String rightText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (RelativeLayout) director.invocationDispatch(3, this, new Object[]{context, leftText, rightText});
        }
        RelativeLayout layout = new RelativeLayout(context);
        // The row is a RelativeLayout but takes LinearLayout params, since its parent is the
        // vertical card; it is 80 design px tall and sits 40 design px below the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getPx(80));
        layoutParams.topMargin = this.getPx(40);
        layout.setLayoutParams(layoutParams);
        Button button = new Button(context);
        button.setId(R.id.button_oversea_two_bt_cancel);
        // Each button has a fixed width of 230 design px. The 580 design px card minus 48 padding
        // on each side leaves a 484 wide row, so the two buttons leave a 24 design px gap in the
        // middle.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(this.getPx(230), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button.setLayoutParams(buttonParams);
        button.setText(leftText);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getPx(28));
        button.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        button.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                // The listener field is read on each click, so replacing it later takes effect at
                // once.
                if (TwoButtonDialogView.this.listener != null) {
                    TwoButtonDialogView.this.listener.onLeftButtonClick();
                }
            }
        });
        layout.addView(button);
        Context viewContext = this.getContext();
        Icon icon = Icon.INSTANCE;
        // The cancel button uses the plain secondary nine-patch selector, built from paths
        // resolved through Icon, with separate default and pressed images.
        button.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(viewContext, icon.getIcon("sdk/img/m_btn_secondary_default.png")), DrawableUtils.createNinePatch(this.getContext(), icon.getIcon("sdk/img/m_btn_secondary_pressed.png"))));
        // Removing the state list animator drops the default press elevation effect.
        button.setStateListAnimator(null);
        Button confirmButton = new MainStyleButton(context);
        confirmButton.setId(R.id.button_oversea_two_bt_confirm);
        buttonParams = new RelativeLayout.LayoutParams(this.getPx(230), ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setText(rightText);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getPx(28));
        confirmButton.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                if (TwoButtonDialogView.this.listener != null) {
                    TwoButtonDialogView.this.listener.onRightButtonClick();
                }
            }
        });
        // The touch listener is installed only when isNap() is true; otherwise the confirm text
        // keeps the primary button colour.
        if (SDKInfo.INSTANCE.isNap()) {
            // Darken the text while pressed, restore white on release
            confirmButton.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 0xFF333333 while pressed, white on release.
                    confirmButton.setTextColor(-13421773);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    confirmButton.setTextColor(Color.WHITE);
                }
                // Returning false leaves the event unconsumed, so normal press handling and
                // onRightButtonClick still run. Moves between down and up keep the darker colour.
                return false;
            });
        }
        layout.addView(confirmButton);
        return layout;
    }

    private TextView createTip(Context context, String content) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (TextView) director.invocationDispatch(2, this, new Object[]{context, content});
        }
        // The content is centred horizontally and sits 35 design px below the title, or below the
        // card's top padding when there is no title.
        WordWrapTextView textView = new WordWrapTextView(context);
        textView.setText(content);
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getPx(28));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = this.getPx(35);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private TextView createTitle(Context context, String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (TextView) director.invocationDispatch(1, this, new Object[]{context, title});
        }
        TextView textView = new TextView(context);
        textView.setText(title);
        // The title colour is fixed rather than taken from UIConfigCenter; it is the same value
        // the confirm text gets while pressed. Its 32 design px size is larger than the 28 used
        // for the content and the buttons.
        textView.setTextColor(-13421773);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) this.getPx(32));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Converts design px to device px through ScreenUtils; every size, margin and padding in this
     * view goes through it.
     */
    private int getPx(int designPx) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Integer) director.invocationDispatch(4, this, new Object[]{designPx});
        }
        return ScreenUtils.getDesignPx(this.getContext(), designPx);
    }

    private void init(Context context, String title, String content, String leftText, String rightText) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{context, title, content, leftText, rightText});
            return;
        }
        // The ScrollView keeps the 580 design px card centred and lets long content scroll instead
        // of overflowing the screen; its scrollbar is hidden.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.getPx(580), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(layoutParams);
        LinearLayout linearLayout = new LinearLayout(this.getContext());
        linearLayout.setId(R.id.layout_oversea_two_bt_title_dialog);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(this.getPx(48), this.getPx(48), this.getPx(48), this.getPx(48));
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackground(DrawableUtils.createNinePatch(this.getContext(), Icon.INSTANCE.getIcon("sdk/img/m_alert_bg_secondary_default.png")));
        // Only a non-empty title adds a view. Children are added in the order title, content,
        // buttons, which sets their vertical order in the card.
        if (!title.isEmpty()) {
            View titleView = this.createTitle(context, title);
            titleView.setId(R.id.text_oversea_two_bt_title);
            linearLayout.addView(titleView);
        }
        View contentView = this.createTip(context, content);
        contentView.setId(R.id.text_oversea_two_bt_content);
        linearLayout.addView(contentView);
        linearLayout.addView(this.createBottomView(context, leftText, rightText));
        scrollView.addView(linearLayout);
        this.addView(scrollView);
        // The font step runs after the tree is attached to this layout. An empty or null path
        // skips it, and a failure is only logged.
        String fontEntirePath = ComboFontManager.getFontEntirePath(context);
        if (!TextUtils.isEmpty(fontEntirePath)) {
            try {
                ComboFontManager.applyFont(this, fontEntirePath, ComboFontManager.createTypeface(this.getContext()));
            } catch (Exception exception) {
                ComboLog.d(exception.getMessage());
            }
        }
    }

    /**
     * This overload takes the nested OnClickListener, not View.OnClickListener, so it leaves
     * View's own click handling alone. Only one listener is kept, and each call overwrites the
     * previous one.
     */
    public void setOnClickListener(TwoButtonDialogView.OnClickListener onClickListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{onClickListener});
            return;
        }
        this.listener = onClickListener;
    }

    /**
     * onLeftButtonClick fires for the cancel-id button on the left, and onRightButtonClick for the
     * confirm-id button on the right.
     */
    public interface OnClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

}

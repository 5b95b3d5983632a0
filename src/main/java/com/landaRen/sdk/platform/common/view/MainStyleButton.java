/*
 * Primary-style Button set up once in init: text size in raw pixels scaled from the design size,
 * centered text, no state animator, primary text color and zero padding. Its background is a
 * selector of default and pressed images. Depending on DrawableUtils.isHalfCircleMainButton, these
 * are half-circle nine-patches sized from the view height or plain nine-patches, and a
 * not-clickable button gets the disabled image. Half-circle images need a measured height, so init
 * posts the first background build to run after layout. setClickable(boolean) always goes through
 * setClickable(clickable, true).
 */
package com.landaRen.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class MainStyleButton extends Button {
    public static RuntimeDirector m__m;

    public int buttonHeight = 0;

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        // The design-scaled value is used as raw pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);
        // Removes the state-driven animator, so the button does not animate its elevation when
        // pressed.
        setStateListAnimator(null);
        // Background depends on the measured height, so it is applied after layout
        post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                } else if (!MainStyleButton.this.isClickable()) {
                    // A button made unclickable keeps its disabled background.
                } else if (DrawableUtils.isHalfCircleMainButton(MainStyleButton.this.getContext())) {
                    MainStyleButton.this.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_default.png", MainStyleButton.this.getHeight()), DrawableUtils.createHalfCircleNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_pressed.png", MainStyleButton.this.getHeight())));
                } else {
                    MainStyleButton.this.setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_default.png"), DrawableUtils.createNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_pressed.png")));
                }
            }
        });
        // Color and padding are applied at once, while the background waits for the posted task.
        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        setPadding(0, 0, 0, 0);
    }

    public void setClickable(boolean clickable) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{Boolean.valueOf(clickable)});
        } else {
            // The one-argument form always rebuilds the background to match the new state.
            setClickable(clickable, true);
        }
    }

    public void setTextSize(float size) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{Float.valueOf(size)});
        } else {
            // Here the size is read as raw pixels, not scaled pixels: setTextSize(28f) gives 28 px
            // text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTextStyle(int style) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{Integer.valueOf(style)});
        } else {
            // Replaces the typeface with the default family in the given style, for example
            // Typeface.BOLD.
            setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    public void setClickable(boolean clickable, boolean updateBackground) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{Boolean.valueOf(clickable), Boolean.valueOf(updateBackground)});
            return;
        }
        // With updateBackground false, only clickability changes and the current background
        // stays. Half-circle images are sized from getHeight(), which is 0 before the first layout.
        if (updateBackground) {
            if (clickable) {
                if (DrawableUtils.isHalfCircleMainButton(getContext())) {
                    setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_default.png", getHeight()), DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png", getHeight())));
                } else {
                    setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_primary_default.png"), DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png")));
                }
            } else if (DrawableUtils.isHalfCircleMainButton(getContext())) {
                setBackgroundDrawable(DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_disable.png", getHeight()));
            } else {
                setBackgroundDrawable(DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_primary_disable.png"));
            }
        }
        // Calls the superclass version directly. Calling setClickable(clickable) here would
        // re-enter the override, which calls this method again and never ends.
        super.setClickable(clickable);
    }
}

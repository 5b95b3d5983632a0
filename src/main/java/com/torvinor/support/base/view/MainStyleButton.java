/*
 * Builds the primary-style button: init applies the configured text colour, a design-scaled text
 * size, centred text, no state-list animator and zero padding, and posts the background setup to
 * run later. When the button is clickable, the background is a selector built from the primary
 * default and pressed images; otherwise it is the disable image. Each comes in a half-circle
 * variant sized by the view height when DrawableUtils.isHalfCircleMainButton says so. setClickable
 * keeps the background in step with the clickable flag. Each method first offers itself to the
 * static runtimeDirector under its own index.
 */
package com.torvinor.support.base.view;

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

    public static RuntimeDirector runtimeDirector;

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector runtimeDirector = MainStyleButton.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
            // SIZE_28 is converted by ScreenUtils.getDesignPx and applied as raw pixels, so all
            // scaling comes from that conversion and none from sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
            setGravity(Gravity.CENTER);
            // Clearing it removes the platform's default press elevation animation on buttons.
            setStateListAnimator(null);
            // Deferred because getHeight is still 0 while the constructor runs, and the
            // half-circle drawables are built from the height; View.post runs this from the
            // message queue once the view is attached.
            post(new Runnable() {

                public static RuntimeDirector runtimeDirector;

                @Override
                public void run() {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    } else if (isClickable()) { // a button made unclickable keeps its disabled background
                        if (DrawableUtils.isHalfCircleMainButton(getContext())) {
                            setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_default.png", getHeight()), DrawableUtils.createHalfCircleNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png", getHeight())));
                        } else {
                            setBackgroundDrawable(DrawableUtils.newSelector(DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_primary_default.png"), DrawableUtils.createNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png")));
                        }
                    }
                }
            });
            setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setTextSize(float size) {
        RuntimeDirector runtimeDirector = MainStyleButton.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{Float.valueOf(size)});
        } else {
            // Button treats the one-argument form as sp, so here callers pass pixels:
            // setTextSize(28f) means 28 px, not 28 sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setTextStyle(int style) {
        RuntimeDirector runtimeDirector = MainStyleButton.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{Integer.valueOf(style)});
        } else {
            // Uses the default typeface in the given style, e.g. Typeface.BOLD, replacing any
            // typeface set before.
            setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        RuntimeDirector runtimeDirector = MainStyleButton.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{Boolean.valueOf(clickable)});
        } else {
            // The one-argument form always refreshes the background; call the two-argument form
            // with false to change only the flag.
            setClickable(clickable, true);
        }
    }

    public void setClickable(boolean clickable, boolean updateBackground) {
        RuntimeDirector runtimeDirector = MainStyleButton.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{Boolean.valueOf(clickable), Boolean.valueOf(updateBackground)});
        } else {
            // With updateBackground false, only the flag changes and the current background stays
            // as it is.
            if (updateBackground) {
                if (clickable) {
                    // The half-circle variant reads getHeight, so a call made before layout builds
                    // it with a height of 0.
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
            // Calls super directly because this class's setClickable(boolean) would route back
            // into this method and recurse.
            super.setClickable(clickable);
        }
    }
}

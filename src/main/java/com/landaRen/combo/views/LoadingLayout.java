/*
 * Builds a compact loading indicator: a horizontal row with an animated icon followed by
 * single-line text, on a rounded, tinted background sized to its content. The constructor runs
 * init, which creates both children, keeps the text view in mText for later setText calls and then
 * applies the configured font. Each method hands off to the static m__m director when it redirects
 * that method's index.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Icon;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class LoadingLayout
extends LinearLayout {
    public static RuntimeDirector m__m;
    /**
     * Screen layout width, read once in init.
     */
    public int mLayoutwidth;
    /**
     * Assigned only in init, which the constructor runs; setText writes to it afterwards.
     */
    public TextView mText;

    public LoadingLayout(Context context) {
        super(context);
        this.init(context);
    }

    private ImageView createLoadingImage(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (ImageView) director.invocationDispatch(1, this, new Object[]{context});
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/loading_dbg_default.png")));
        // The animation is started as soon as the image view is created, before the view is
        // attached.
        imageView.startAnimation(new LoadingAnimation(context, 600));
        // The icon is 40 by 40 design px, with 20 design px of space before the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getDesignPx(context, 40.0f), ScreenUtils.getDesignPx(context, 40.0f));
        layoutParams.rightMargin = ScreenUtils.getDesignPx(context, 20.0f);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private TextView createTitleView(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (TextView) director.invocationDispatch(2, this, new Object[]{context});
        }
        TextView textView = new TextView(context);
        textView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTOAST_TEXT());
        // Single-line, so a long message does not make the box grow taller.
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenUtils.getDesignPx(context, Text.INSTANCE.getSIZE_28()));
        return textView;
    }

    public void init(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{context});
            return;
        }
        this.mLayoutwidth = ScreenUtils.getLayoutWidth(context);
        ImageView loadingImage = this.createLoadingImage(context);
        this.mText = this.createTitleView(context);
        this.mText.setId(R.id.text_oversea_loadingText);
        // The corners use a 16 design px radius. The padding below is 40 design px left and right
        // and 20 top and bottom around both children.
        this.setBackgroundDrawable(new RoundCorner(-1291845632, ScreenUtils.getDesignPx(context, 16.0f)));
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(ScreenUtils.getDesignPx(context, 40.0f), ScreenUtils.getDesignPx(context, 20.0f), ScreenUtils.getDesignPx(context, 40.0f), ScreenUtils.getDesignPx(context, 20.0f));
        this.addView(loadingImage);
        this.addView(this.mText);
        this.setGravity(Gravity.CENTER);
        // The font path is passed without an emptiness check. Any exception from creating or
        // applying the typeface is logged, and init still completes.
        try {
            ComboFontManager.applyFont(this, ComboFontManager.getFontEntirePath(context), ComboFontManager.createTypeface(this.getContext()));
        } catch (Exception exception) {
            ComboLog.d(exception.getMessage());
        }
    }

    public void setText(String text) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{text});
            return;
        }
        this.mText.setText(text);
    }
}

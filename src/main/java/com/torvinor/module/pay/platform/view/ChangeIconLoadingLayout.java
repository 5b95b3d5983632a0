/*
 * Builds a fixed-size rounded loading box that holds one animated image, with every dimension
 * scaled from the shorter screen side against a 375 reference. The constructor calls init, which
 * creates the image, sets the rounded background and the box's own layout params, then adds and
 * centers the image. Both methods pass through the static hook m__m first.
 */
package com.torvinor.module.pay.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvinor.support.base.Icon;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * @Description Change icon时候的loading框
 */
public class ChangeIconLoadingLayout extends LinearLayout {

    static public RuntimeDirector m__m;

    public ChangeIconLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{context});
            return;
        }

        // Multiplying before dividing truncates only once: with a shorter side of 1080px, the
        // corner radius is 17280/375 = 46 and the box side is 69120/375 = 184.
        int minPx = ScreenUtils.getMinScreenPx(context);
        ImageView loadingImg = createLoadingImage(context);

        // border ui
        this.setBackgroundDrawable(new RoundCorner(Color.parseColor("#99000000"), minPx * 16 / 375));
        this.setLayoutParams(new LayoutParams(minPx * 64 / 375, minPx * 64 / 375));

        this.addView(loadingImg);
        this.setGravity(Gravity.CENTER);
    }

    private ImageView createLoadingImage(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (ImageView) director.invocationDispatch(1, this, new Object[]{context});
        }

        ImageView loadingImg = new ImageView(context);
        loadingImg.setBackground(DrawableUtils.getDrawable(context, Icon.INSTANCE.getIcon("sdk/img/loading_dbg_default.png")));
        loadingImg.startAnimation(new LoadingAnimation(context, 600));

        // This is half the box side before rounding, for example 34560/375 = 92 for 1080px.
        int size = ScreenUtils.getMinScreenPx(context) * 32 / 375;
        LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        loadingImg.setLayoutParams(lp);
        return loadingImg;
    }
}

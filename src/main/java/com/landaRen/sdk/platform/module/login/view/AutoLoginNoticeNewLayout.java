/*
 * Builds a compact loading overlay: a 128x128 design px rounded, translucent square centred in
 * this layout, holding an animated loading image. The constructor runs init, which sizes
 * everything through getPx. Each method first hands off to m__m's invocationDispatch when its
 * index is redirected: 0 for init, 1 for getPx.
 */
package com.landaRen.sdk.platform.module.login.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landaRen.sdk.platform.constants.Icon;
import com.landaRen.support.anim.LoadingAnimation;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class AutoLoginNoticeNewLayout extends RelativeLayout {
    public static RuntimeDirector m__m;
    public AutoLoginNoticeNewLayout(Context context) {
        super(context);
        init();
    }

    private int getPx(int sourcePx) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Integer) runtimeDirector.invocationDispatch(1, this, new Object[]{Integer.valueOf(sourcePx)});
        }
        return ScreenUtils.getDesignPx(getContext(), sourcePx);
    }

    private void init() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }


        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(getPx(128), getPx(128));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params);
        // An alpha of 0x99 is 153 of 255, about 60% opaque black, and the corners use a 32 design
        // px radius on the 128 px box.
        linearLayout.setBackgroundDrawable(new RoundCorner(0x99000000,getPx(32)));

        ImageView loadingView = new ImageView(getContext());
        loadingView.setAnimation(new LoadingAnimation(getContext(),1000));
        loadingView.setImageDrawable(DrawableUtils.getDrawable(getContext(),Icon.getIconPath("sdk/img/loading_dbg_default.png"),getPx(80),getPx(80)));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The image view fills the square, and CENTER draws the 80 px image unscaled in its
        // middle, leaving 24 px on each side of the 128 px box.
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        loadingView.setLayoutParams(iconParams);
        linearLayout.addView(loadingView);
        // The square is attached only after its image is added, so the finished subtree joins this
        // layout in one step.
        addView(linearLayout);
    }
}

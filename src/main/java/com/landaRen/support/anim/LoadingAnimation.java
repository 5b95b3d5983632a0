package com.landaRen.support.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The loading spinner: a full turn about the view's centre every duration milliseconds, repeated
 * until cleared.
 */
public class LoadingAnimation extends RotateAnimation {

    public LoadingAnimation(Context context, long duration) {
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(duration);
        setInterpolator(new LinearInterpolator());
        setRepeatCount(Animation.INFINITE);
        setRepeatMode(Animation.RESTART);
    }
}

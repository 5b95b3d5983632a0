package com.landaRen.support.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏处理
 */
public class LiuHaiScreenUtils {

    /**
     * Tells whether the activity's screen has a notch (display cutout). With {@code layoutInCutout}
     * the window is also laid out into the cutout area on the short edges (API 28 and up).
     */
    public static boolean deal(Activity activity, boolean layoutInCutout) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (layoutInCutout) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        }
        return isLiuHaiScreen(activity);
    }

    /** Tells whether the activity's screen has a notch (display cutout). */
    public static boolean isLiuHaiScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return com.landaren.platform.utilities.ui.LiuHaiScreenUtils.INSTANCE.getNotchRect(activity) != null;
    }
}

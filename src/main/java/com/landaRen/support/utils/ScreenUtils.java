/*
 * Computes screen sizes and unit conversions for layout. Raw sizes come from the Resources display
 * metrics. getLayoutWidth derives a layout width from the shorter side and caches it in a static
 * field; getLayoutHeight and getDesignPx scale from that, and resetCache clears both cached
 * values. Every method except the int getDesignPx overload and isLandscape first checks the static
 * m__m: when it is set and isRedirect returns true for the method's own index, the call goes to
 * invocationDispatch with that index and the arguments, and that result is returned instead of
 * running the body.
 */
package com.landaRen.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Method;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 屏幕参数
 *
 */

public class ScreenUtils {

    /**
     * Cached layout width in pixels; 0 or below means not yet computed, so getLayoutWidth
     * recomputes it on the next call.
     */
    public static int layoutWidth;
    /**
     * Cached layout height, derived from layoutWidth; getLayoutHeight recomputes it only while it
     * is 0 or below.
     */
    public static int layoutHeight;
    /**
     * Shared by the methods here: when non-null, each one asks it whether its own index is
     * redirected before running its body.
     */
    public static RuntimeDirector m__m;

    /**
     * 清除缓存
     */
    public static void resetCache() {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
            return;
        }
        // Both fields are cleared together, since a kept height would stay derived from the old
        // width.
        layoutWidth = 0;
        layoutHeight = 0;
    }

    /** Kotlin passes Int design sizes; Java widened them to float. */
    public static int getDesignPx(Context context, int in) {
        return getDesignPx(context, (float) in);
    }

    public static int getDesignPx(Context context, float in) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (Integer) m__m.invocationDispatch(5, null, new Object[]{context, in});
        }
        // Scales from a 620-unit design width onto the layout width: with a layout width of 972,
        // an input of 62 gives 62 / 620 * 972 = 97.2, truncated to 97.
        int value = (int) (in / 620.0f * getLayoutWidth(context));
        // A truncated result of 0 becomes 1; with a layout width of 972 that happens for any input
        // below about 0.64, including 0.
        return value == 0 ? 1 : value;
    }

    public static int getSmallHeight(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Integer) m__m.invocationDispatch(4, null, new Object[]{context});
        }
        // 83 percent of the layout height in integer math: 852 * 83 / 100 = 707.
        return getLayoutHeight(context) * 83 / 100;
    }

    public static int getHorizenLayoutWidth(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Integer) m__m.invocationDispatch(3, null, new Object[]{context});
        }
        // Scales the longer screen side by 464/640, multiplying first so integer division loses
        // less: for a 2340-pixel side, 2340 * 464 / 640 = 1696.
        return getMaxScreenPx(context) * 464 / 640;
    }

    /**
     * 布局高度：布局宽度 / 1.14，计算后缓存
     */
    public static int getLayoutHeight(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (Integer) m__m.invocationDispatch(2, null, new Object[]{context});
        }
        if (layoutHeight <= 0) {
            // Goes through getLayoutWidth, which may compute and cache the width first: 972 / 1.14
            // = 852.6, stored as 852.
            layoutHeight = (int) (getLayoutWidth(context) / 1.14f);
        }
        return layoutHeight;
    }

    public static int getLayoutWidth(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (Integer) m__m.invocationDispatch(1, null, new Object[]{context});
        }
        if (layoutWidth <= 0) {
            // Uses the shorter side, so the cached value is the same in portrait and landscape: on
            // 1080 x 2340 it is 1080 * 9 / 10 = 972. It is not refreshed when display metrics
            // change until resetCache runs.
            layoutWidth = getMinScreenPx(context) * 9 / 10;
        }
        return layoutWidth;
    }

    /**
     * 各个尺寸相同
     *
     * @param context
     * @param designPx 750的比例
     * @return
     */
    public static int getRealPx(Context context, int designPx) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (Integer) m__m.invocationDispatch(6, null, new Object[]{context, designPx});
        }
        WindowManager wm  = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display       dis = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas used by system bars,
        // unlike the Resources metrics read by getScreenWidth and getScreenHeight.
        dis.getRealMetrics(dm);

        int width  = dm.widthPixels;
        int height = dm.heightPixels;

        // Returns the smaller of two scalings: designPx against a 750-unit short side, and
        // designPx taken as twice a dp value. With designPx 100, a 1080-pixel short side and
        // density 3, h is 144 and hForDensity is 150, so 144 is returned.
        int h           = (int) (designPx / 750f * Math.min(width, height));
        int hForDensity = (int) (designPx / 2f * dm.density);
        return Math.min(h, hForDensity);
    }

    public static int getMinScreenPx(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            return (Integer) m__m.invocationDispatch(8, null, new Object[]{context});
        }
        // The shorter side of the metrics, whatever the orientation.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getMaxScreenPx(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            return (Integer) m__m.invocationDispatch(9, null, new Object[]{context});
        }
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }


    public static boolean isLandscape(Context context) {
        // Unboxes the Boolean returned by isPortrait.
        return !isPortrait(context);
    }

    public static Boolean isPortrait(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (Boolean) m__m.invocationDispatch(7, null, new Object[]{context});
        }
        int screenWidth = getScreenWidth(context);
        // A square screen counts as portrait because equality passes.
        if (getScreenHeight(context) >= screenWidth) {
            return true;
        }
        return false;
    }

    public static int getScreenHeight(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            return (Integer) m__m.invocationDispatch(10, null, new Object[]{context});
        }
        // Resources metrics can leave out space used by system decorations, so this may be smaller
        // than the real display height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            return (Integer) m__m.invocationDispatch(11, null, new Object[]{context});
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenMinWidth(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            return (Integer) m__m.invocationDispatch(12, null, new Object[]{context});
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Same shorter side as getMinScreenPx, but from a single metrics lookup and without going
        // through the width and height methods.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * dp是设计稿单位，像素是设备有效像素。
     */
    public static int dip2px(Context context, float dpValue) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            return (Integer) m__m.invocationDispatch(13, null, new Object[]{context, dpValue});
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (Integer) m__m.invocationDispatch(14, null, new Object[]{context, pxValue});
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, cast
        // to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            return (Integer) m__m.invocationDispatch(15, null, new Object[]{context, pxValue});
        }
        // scaledDensity includes the user's font size setting, so sp results differ from dp ones
        // when that setting is not the default.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            return (Integer) m__m.invocationDispatch(16, null, new Object[]{context, spValue});
        }
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding as dip2px, but through scaledDensity.
        return (int) (spValue * fontScale + 0.5f);
    }

    // 隐藏导航栏
    public static void hideNavigationBar(Activity mActivity) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, null, new Object[]{mActivity});
            return;
        }
        // A null activity is ignored.
        if (mActivity == null) {
            return;
        }
        // Without an immersive flag, the system clears these flags again once the user touches the
        // screen.
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);// 隐藏虚拟按键
    }

    /**
     * 获取状态栏高度
     *
     * @param ctx
     * @return
     */
    public static int getStatusBarHeight(Context ctx) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            return (Integer) m__m.invocationDispatch(17, null, new Object[]{ctx});
        }
        // -1 is returned when the platform has no status_bar_height dimension.
        int result = -1;
        int resourceId = 0;
        resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the name is not found, so only positive ids are read.
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 获取导航栏高度
    public static int getNavigationBarHeight(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            return (Integer) m__m.invocationDispatch(18, null, new Object[]{context});
        }
        Resources resources = context.getResources();
        // The id is passed on without the positive check used in getStatusBarHeight.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    // 判断是否有虚拟按键
    public static boolean checkDeviceHasNavigationBar(Context context) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            return (Boolean) m__m.invocationDispatch(19, null, new Object[]{context});
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // The platform config value is the default; a missing id counts as no navigation bar.
        boolean hasNavigationBar = id > 0 ? resources.getBoolean(id) : false;

        try {
            // SystemProperties is not public API, so it is reached by reflection; any exception
            // keeps the config value.
            @SuppressWarnings("rawtypes") Class systemProperties = Class.forName("android.os.SystemProperties");
            @SuppressWarnings("unchecked") Method get = systemProperties.getMethod("get", String.class);
            String navBarOverride = (String) get.invoke(systemProperties, "qemu.hw.mainkeys");
            // "1" forces no navigation bar and "0" forces one; any other value, including null,
            // keeps the config result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            ;
        }

        return hasNavigationBar;
    }

    public static int getCurrentDpi(Context ctx) {
        RuntimeDirector m__m = ScreenUtils.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            return (Integer) m__m.invocationDispatch(21, null, new Object[]{ctx});
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // The density bucket in dots per inch, not the scale factor the conversion methods use.
        return dm.densityDpi;
    }

}

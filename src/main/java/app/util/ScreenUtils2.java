/*
 * Converts between dp, sp and pixels and reads screen and window sizes from display metrics,
 * resource configuration, the activity's decor view and ActivityUtils. getDeviceClass combines the
 * window-side helpers with a ratio threshold read from Box. It falls back to real screen size when
 * the decor view has not yet been measured. Every method first consults the shared m__m director
 * and, if it reports a redirect for that method's index, returns the dispatched result without
 * running its body.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.landaren.zennorio.commonlib.config.Box;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Method;

public class ScreenUtils2 {

    /**
     * Null unless assigned elsewhere; the twenty methods use indices 0 to 19 and pass null as the
     * target because all are static.
     */
    public static RuntimeDirector m__m;

    /**
     * 先读取布尔资源，再按系统属性的取值覆盖结果
     */
    public static boolean readSystemFlag(Context context){
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 18)) {
                    return (boolean) m__m.invocationDispatch("", 18, null, context);
                }

                Resources res = context.getResources();
                boolean flag = false;

                // getIdentifier returns 0 when no resource matches, so the boolean is read only
                // for a positive id and otherwise stays false.
                int id = res.getIdentifier("", "", "");
                if(id > 0) {
                    flag = res.getBoolean(id);
                }

                // The property reader is reached by reflection through a static get(String), so
                // invoke's receiver argument is ignored. Any reflection failure is swallowed and
                // leaves the resource-based flag as it was.
                try {
                    Class c = Class.forName("");
                    Method m = c.getMethod("get", String.class);
                    String Method = (String)m.invoke(c, "");
                    if (!"".equals(Method)) {
                        if ("".equals(Method)) {
                            flag = true;
                        }
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
        }
        return flag;
    }

    /**
     * @return 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 11)) {
                    return (int) m__m.invocationDispatch("", 11, null, context, dpValue);
                }

                // density is the dp-to-pixel factor, 1.0 at 160 dpi.
                final float scale = context.getResources().getDisplayMetrics().density;
                // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10
                // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
                return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 12)) {
            return (int) m__m.invocationDispatch("", 12, null, context, pxValue);
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int pxToSp(Context context, float pxValue) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 13)) {
            return (int) m__m.invocationDispatch("", 13, null, context, pxValue);
        }

        // scaledDensity includes the user's font scale: 48 px at scaledDensity 3.3 gives 14.55 +
        // 0.5, truncated to 15 sp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 14)) {
            return (int) m__m.invocationDispatch("", 14, null, context, spValue);
        }

        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // 14 sp at scaledDensity 3 gives 42 + 0.5, truncated to 42 px.
        return (int) (spValue * scale + 0.5f);
    }

    public static int getDensityDpi(Activity context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 15)) {
            return (int) m__m.invocationDispatch("", 15, null, context);
        }

        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the window's default display; densityDpi is density times 160, for
        // example 480 at density 3.0.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.densityDpi;
    }

    /**
     * 按名称查找尺寸资源，返回像素值
     */
    public static int getResourceDimension(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 17)) {
                    return (int) m__m.invocationDispatch("", 17, null, context);
                }

                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("", "", "");
                // The id is passed unchecked; a lookup that finds nothing yields 0, which
                // getDimensionPixelSize rejects with Resources.NotFoundException.
                int result = resources.getDimensionPixelSize(resourceId);

                return result;
        }

    // 按名称查找尺寸资源，找不到时返回 -1
    public static int findResourceDimension(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 16)) {
                    return (int) m__m.invocationDispatch("", 16, null, context);
                }

                // -1 marks a missing resource, because getIdentifier returns 0 when nothing
                // matches.
                int result = -1;
                int resourceId = context.getResources().getIdentifier("", "", "");
                if (resourceId > 0) {
                    result = context.getResources().getDimensionPixelSize(resourceId);
                }
                return result;
    }

    /**
     * @return 窗口长边与短边之比不小于配置阈值时返回 1，否则返回 2
     */
    public static int getDeviceClass(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 10)) {
            return (int) m__m.invocationDispatch("", 10, null, activity);
        }

        // 1.4 is the default passed along with the threshold lookup.
        double listerRatio = Box.INSTANCE.getDouble("", 1.4);
        int maxSize = getMaxWindowSide(activity);
        int minSize = getMinWindowSide(activity);

        // Decor view sizes are 0 before the first layout pass, so calls made that early use the
        // real screen size instead.
        if (maxSize == 0 || minSize == 0) {
            int width = getRealScreenWidth(activity);
            int height = getRealScreenHeight(activity);

            maxSize = Math.max(width, height);
            minSize = Math.min(width, height);
        }

        // A 2400x1080 window gives 2.22, at or above 1.4, so 1; 2048x1536 gives 1.33, so 2. If
        // both fallback sides are also 0, 0/0 is NaN and the comparison yields 2.
        double ratio = (double) maxSize/minSize;
        return (ratio >= listerRatio)?1:2;
    }

    /**
     * @return 获取屏幕宽度
     */
    public static int getRealScreenWidth(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 1)) {
            return (int) m__m.invocationDispatch("", 1, null, context);
        }

        return ActivityUtils.getScreenWidth(context);
    }

    /**
     * @return 获取屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 0)) {
            return (int) m__m.invocationDispatch("", 0, null, context);
        }

        return ActivityUtils.getScreenHeight(context);
    }

    /**
     * @function 获取屏幕宽度，单位dp
     */
    public static int getScreenWidthDp(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 3)) {
                    return (int) m__m.invocationDispatch("", 3, null, context);
                }

                Configuration cf = context.getResources().getConfiguration();
                //获取屏幕宽度,单位dp
                return cf.screenWidthDp;
    }

    public static int getWindowWidth(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 7)) {
            return (int) m__m.invocationDispatch("", 7, null, activity);
        }

        // Decor view width in pixels; it is 0 until the view has been laid out.
        return activity.getWindow().getDecorView().getWidth();
    }

    public static int getWindowHeight(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 6)) {
            return (int) m__m.invocationDispatch("", 6, null, activity);
        }

        // Decor view height in pixels; like the width, it is 0 before layout.
        return activity.getWindow().getDecorView().getHeight();
    }

    public static int getMaxWindowSide(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 8)) {
                    return (int) m__m.invocationDispatch("", 8, null, activity);
                }

        // Taking the larger of the two decor sides makes the result the same in portrait and
        // landscape.
        return Math.max(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
    }

    public static int getMinWindowSide(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 9)) {
            return (int) m__m.invocationDispatch("", 9, null, activity);
        }

        // The shorter decor side; it pairs with getMaxWindowSide in getDeviceClass.
        return Math.min(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
    }

    public static int getScreenHeightDp(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 2)) {
            return (int) m__m.invocationDispatch("", 2, null, context);
        }

        Configuration cf = context.getResources().getConfiguration();
        //获取屏幕高度,单位dp
        return cf.screenHeightDp;
    }

    public static int getMaxScreenSideDp(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 4)) {
            return (int) m__m.invocationDispatch("", 4, null, context);
        }

        // Configuration sizes are in dp and follow the current orientation, so max picks the long
        // side either way.
        return Math.max(getScreenHeightDp(context), getScreenWidthDp(context));
    }

    public static int getMinScreenSideDp(Context context) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 5)) {
            return (int) m__m.invocationDispatch("", 5, null, context);
        }

        // For a 411x891 dp configuration this gives 411 in either orientation.
        return Math.min(getScreenHeightDp(context), getScreenWidthDp(context));
    }

    /**
     * @function 隐藏导航栏与状态栏
     */
    public static void setImmersiveMode(Activity activity) {
        RuntimeDirector m__m = ScreenUtils2.m__m;
        if (m__m != null && m__m.isRedirect("", 19)) {
                    m__m.invocationDispatch("", 19, null, activity);
                    return;
                }

        // The null check comes after the redirect check, so a dispatched call still receives a
        // null activity.
        if (activity == null) {
            return;
        }

        // These two flags replace any earlier visibility flags on the decor view. Without an
        // immersive flag, the system clears them at the user's next touch and the bars return.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}

/*
 * Detects whether the screen has a notch using four vendor-specific checks, and computes the
 * notch's rectangle in real-screen pixels for a given or the current display orientation.
 * getNotchRectForOrientation tries the checks in a fixed order and passes the first match to that
 * vendor's size getter, which supplies a width and height to buildNotchRect. buildNotchRect
 * centres the rectangle on the screen edge the notch sits against, and resolves a null orientation
 * through getDisplayOrientation. Every method first consults the shared static m__m, and when it
 * reports the call as redirected, returns the dispatched result instead of running the body.
 * Exceptions inside the has-checks are logged and the check reports no notch.
 */
package com.landaren.zennorio.commonlib.utils;

import app.util.ScreenUtils2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.lang.reflect.Method;

import app.log.SoraLog;

/**
 * 刘海屏工具类
 */
public class LiuHaiScreenUtils {
    /**
     * Shared by every method in this class; while it is null, each method runs its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * 显示方向
     */
    public enum DisplayOrientation {

        PORTRAIT_0,// 竖屏正
        PORTRAIT_180, // 竖屏反
        /**
         * getDisplayOrientation maps Surface.ROTATION_90 to LANDSCAPE_270 and ROTATION_270 to
         * LANDSCAPE_90, so the landscape names are the reverse of the Surface constants;
         * buildNotchRect puts the notch on the right edge for LANDSCAPE_90 and the left edge for
         * LANDSCAPE_270.
         */
        LANDSCAPE_90,// 横屏 左旋转
        LANDSCAPE_270; // 横屏 右旋转

        public static RuntimeDirector m__m;
    }

    /**
     * 仅在 API 27 上判断各厂商屏幕是否有刘海屏
     */
    static public boolean hasNotchOnApi27(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        // The same string key is used by every method here, each with its own index, so a
        // dispatched result stands in for that one method only; the cast assumes the dispatcher
        // returns the method's declared type.
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 0)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 0, null, activity);
        }
        // Only API level 27 is probed; any other level returns false without calling a vendor
        // check. The || chain stops at the first check that reports a notch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return hasHuaweiNotch(activity) || hasXiaomiNotch(activity) || hasVivoNotch(activity) || hasOppoNotch(activity);
        }
        return false;
    }

    /**
     * 获取刘海屏区域（华为、小米、VIVO、OPPO），按当前显示方向计算
     */
    static public Rect getNotchRect(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 1)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 1, null, activity);
        }
        // Passing null makes buildNotchRect resolve the orientation from the activity's current
        // rotation.
        return getNotchRectForOrientation(activity, null);
    }

    /**
     * 获取刘海屏区域（华为、小米、VIVO、OPPO），方向为 null 时使用当前显示方向
     */
    static public Rect getNotchRectForOrientation(Activity activity, DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 2)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 2, null, activity, displayOritation);
        }
        // The order decides which size source wins when more than one check reports a notch. If
        // none matches, null is returned, so callers must handle a missing rectangle.
        if (hasHuaweiNotch(activity)) {
            return getHuaweiNotchRect(activity, displayOritation);
        } else if (hasXiaomiNotch(activity)) {
            return getXiaomiNotchRect(activity, displayOritation);
        } else if (hasVivoNotch(activity)) {
            return getVivoNotchRect(activity, displayOritation);
        } else if (hasOppoNotch(activity)) {
            return getOppoNotchRect(activity, displayOritation);
        }
        return null;
    }

    /**
     * 获取显示方向
     */
    static public DisplayOrientation getDisplayOrientation(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 14)) {
            return (DisplayOrientation) runtimeDirector.invocationDispatch("21b986ed", 14, null, activity);
        }
        // With no activity there is no display to ask, so upright portrait is used as the default.
        if (activity == null) {
            return DisplayOrientation.PORTRAIT_0;
        }

        // An unexpected rotation value falls through to PORTRAIT_0, the same result as ROTATION_0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return DisplayOrientation.PORTRAIT_0;
            case Surface.ROTATION_90:
                return DisplayOrientation.LANDSCAPE_270;
            case Surface.ROTATION_180:
                return DisplayOrientation.PORTRAIT_180;
            case Surface.ROTATION_270:
                return DisplayOrientation.LANDSCAPE_90;
            default:
                break;
        }
        return DisplayOrientation.PORTRAIT_0;
    }

    /**
     * 获取华为刘海屏区域
     */
    static public Rect getHuaweiNotchRect(Activity activity, DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 12)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 12, null, activity, displayOritation);
        }
        // Starting from {0, 0} means a reflection failure still falls through to the build call
        // after the catch blocks, yielding a zero-sized rectangle (for PORTRAIT_0, left = right =
        // width / 2 and top = bottom = 0) rather than null. Null is returned only when the invoke
        // itself returns null.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The Class object is passed as the receiver; for a static method reflection ignores
            // it. Index 0 is used as the notch width and index 1 as its height, matching
            // buildNotchRect's argument order.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
            if (ret != null) {
                return buildNotchRect(activity, ret[0], ret[1], displayOritation);
            }
        } catch (ClassNotFoundException e) {
            SoraLog.INSTANCE.debug("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SoraLog.INSTANCE.debug("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            SoraLog.INSTANCE.debug("getNotchSize Exception");
        }
        if (ret != null) {
            return buildNotchRect(activity, ret[0], ret[1], displayOritation);
        }
        return null;
    }

    /**
     * 判断是否刘海屏幕（华为）
     */
    public static boolean hasHuaweiNotch(Context context) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 4)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 4, null, context);
        }
        boolean ret = false;
        // A null context skips the reflective lookup and reports no notch.
        if (context == null) {
            SoraLog.INSTANCE.verbose("is huawei ret:" + ret);
            return ret;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            SoraLog.INSTANCE.debug("huawei hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            SoraLog.INSTANCE.debug("huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SoraLog.INSTANCE.debug("huawei hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            SoraLog.INSTANCE.debug("huawei hasNotchInScreen Exception");
        } finally {
            SoraLog.INSTANCE.verbose("is huawei ret:" + ret);
            // Because this return sits in finally, the method always returns ret, even if a
            // throwable escapes the catch blocks; ret stays false unless the invoke succeeded.
            return ret;
        }
    }

    /**
     * 判断是否刘海屏幕（小米）
     */
    public static boolean hasXiaomiNotch(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 7)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 7, null, activity);
        }
        if (activity == null) {
            return false;
        }
        // Stays 0 if anything in the reflective lookup fails, which then counts as no notch.
        int idx = 0;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // Calls the static getInt(String, int) with default 0, unboxing the result. Only the
            // value 1 counts as a notch, so 0, 2 or a missing property all give false.
            idx = (Integer) get.invoke(SystemProperties, params);
            SoraLog.INSTANCE.debug("xiaomi hasNotchInScreen:" + idx);
        } catch (Exception e) {
            SoraLog.INSTANCE.debug("xiaomi hasNotchInScreen Exception：" + e);
        }
        SoraLog.INSTANCE.verbose("is xiaomi ret:" + idx);
        return idx == 1;
    }

    /**
     * 获取小米刘海屏区域
     */
    static public Rect getXiaomiNotchRect(Activity activity, DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 9)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 9, null, activity, displayOritation);
        }
        int notchHeight = 0;
        int notchWidth = 0;
        // The notch height is taken from the platform's status_bar_height dimension. getIdentifier
        // returns 0 when a name is not found, so a missing resource leaves that dimension at 0.
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            notchHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        }

        int notchWidthId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
        if (notchWidthId > 0) {
            notchWidth = activity.getResources().getDimensionPixelSize(notchWidthId);
        }

        return buildNotchRect(activity, notchWidth, notchHeight, displayOritation);
    }

    /**
     * 根据宽度 构建矩形
     */
    static public Rect buildNotchRect(Activity activity,
                                      int notchWidth,
                                      int notchHeight,
                                      DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 13)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 13, null, activity, notchWidth,
                    notchHeight, displayOritation);
        }
        // Worked example with a real screen of W = 1080 by H = 2340, width 324 and height 80:
        // PORTRAIT_0 gives left = 540 - 162 = 378, right = 702, top = 0, bottom = 80. Integer
        // division drops odd halves, so a width of 101 spans only 100 pixels.
        Rect notchRect = new Rect();
        // The argument is resolved before the switch because switching on a null enum throws.
        if (displayOritation == null) {
            displayOritation = getDisplayOrientation(activity);
        }

        switch (displayOritation) {
            case LANDSCAPE_90: // 可能有刘海屏
                // The notch hugs the right edge. Its height becomes the horizontal extent and its
                // width is centred vertically; for example, with W = 2340, H = 1080 and a 324 × 80
                // notch, the rectangle is (2260, 378, 2340, 702).
                notchRect.left = ScreenUtils2.getRealScreenWidth(activity) - notchHeight;
                notchRect.right = ScreenUtils2.getRealScreenWidth(activity);
                notchRect.top = ScreenUtils2.getRealScreenHeight(activity) / 2 - notchWidth / 2;
                notchRect.bottom = ScreenUtils2.getRealScreenHeight(activity) / 2 + notchWidth / 2;
                break;
            case LANDSCAPE_270: // 可能有刘海屏
                // Mirror of LANDSCAPE_90: the notch hugs the left edge, spanning x from 0 to
                // notchHeight.
                notchRect.left = 0;
                notchRect.right = notchHeight;
                notchRect.top = ScreenUtils2.getRealScreenHeight(activity) / 2 - notchWidth / 2;
                notchRect.bottom = ScreenUtils2.getRealScreenHeight(activity) / 2 + notchWidth / 2;
                break;
            case PORTRAIT_0: // 可能有刘海屏
                notchRect.left = ScreenUtils2.getRealScreenWidth(activity) / 2 - notchWidth / 2;
                notchRect.right = ScreenUtils2.getRealScreenWidth(activity) / 2 + notchWidth / 2;
                notchRect.top = 0;
                notchRect.bottom = notchHeight;
                break;
            case PORTRAIT_180: // 可能有刘海屏
                notchRect.left = ScreenUtils2.getRealScreenWidth(activity) / 2 - notchWidth / 2;
                notchRect.right = ScreenUtils2.getRealScreenWidth(activity) / 2 + notchWidth / 2;
                // Upside-down portrait places the notch along the bottom edge, notchHeight pixels
                // tall.
                notchRect.top = ScreenUtils2.getRealScreenHeight(activity) - notchHeight;
                notchRect.bottom = ScreenUtils2.getRealScreenHeight(activity);
                break;
            default:
                break;
        }

        SoraLog.INSTANCE.verbose("width2Rect displayOritation = " + displayOritation + ", width = " + notchWidth + ", height = " + notchHeight + ", result = " + notchRect);
        return notchRect;
    }

    /**
     * 判断是否刘海屏幕（VIVO）
     */
    public static boolean hasVivoNotch(Context context) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 6)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 6, null, context);
        }
        boolean ret = false;
        // A null context reports no notch without touching reflection.
        if (context == null) {
            SoraLog.INSTANCE.verbose("is vivo ret:" + ret);
            return ret;
        }
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            //参数类型
            Class[] paramTypes = new Class[1];
            paramTypes[0] = int.class;
            Method get = ftFeature.getMethod("isFeatureSupport", paramTypes);
            //参数
            Object[] params = new Object[1];
            // A fixed feature flag is passed to the static isFeatureSupport(int); the Class object
            // is the ignored receiver.
            params[0] = 0x00000020;
            ret = (boolean) get.invoke(ftFeature, params);
            SoraLog.INSTANCE.debug("vivo hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            SoraLog.INSTANCE.debug("vivo hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SoraLog.INSTANCE.debug("vivo hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            SoraLog.INSTANCE.debug("vivo hasNotchInScreen Exception");
        } finally {
            SoraLog.INSTANCE.verbose("is vivo ret:" + ret);
            // As with the other finally-return checks, ret is returned whatever happens in the
            // try, and stays false on any failure.
            return ret;
        }
    }

    /**
     * 获取VIVO刘海屏区域
     */
    static public Rect getVivoNotchRect(Activity activity, DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 10)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 10, null, activity, displayOritation);
        }
        //刘海尺寸：100 dp x 27 dp
        return buildNotchRect(activity, ScreenUtils2.dpToPx(activity, 100.0F),
                ScreenUtils2.dpToPx(activity, 27.0F), displayOritation);
    }

    /**
     * 判断是否刘海屏幕（OPPO）
     */
    public static boolean hasOppoNotch(Context context) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 5)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 5, null, context);
        }
        boolean ret = false;
        if (context == null) {
            SoraLog.INSTANCE.verbose("is oppo ret:" + ret);
            return ret;
        }
        try {
            // Uses a plain PackageManager system-feature query instead of reflection; an absent
            // feature yields false.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            SoraLog.INSTANCE.debug("oppo hasNotchInScreen:" + ret);
        } catch (Exception e) {
            SoraLog.INSTANCE.debug("oppo hasNotchInScreen Exception");
        } finally {
            SoraLog.INSTANCE.verbose("is oppo ret:" + ret);
            return ret;
        }
    }


    /**
     * 获取OPPO刘海屏区域
     */
    static public Rect getOppoNotchRect(Activity activity, DisplayOrientation displayOritation) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 11)) {
            return (Rect) runtimeDirector.invocationDispatch("21b986ed", 11, null, activity, displayOritation);
        }
        // 刘海尺寸:h324px * 80px
        return buildNotchRect(activity, 324, 80, displayOritation);
    }

    /**
     * 返回是否是强制黑名单的app，true 为强制黑名单
     */
    public static boolean isForceBlackMode(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 3)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 3, null, activity);
        }
        // Currently just delegates, so "black mode" and "black enabled" always give the same
        // answer unless either is redirected separately.
        return isForceBlackEnabled(activity);
    }

    /**
     * 是否开启了 强制黑名单 功能，true 表示开启了
     */
    public static boolean isForceBlackEnabled(Activity activity) {
        RuntimeDirector runtimeDirector = LiuHaiScreenUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect("21b986ed", 8)) {
            return (boolean) runtimeDirector.invocationDispatch("21b986ed", 8, null, activity);
        }
        // Reads the global setting "force_black", defaulting to 0 when it is absent; only the
        // exact value 1 counts as enabled. The activity must be non-null, since its content
        // resolver is used directly.
        return Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1
                ? true
                : false;
    }

}

/*
 * Finds the screen notch (cutout) rectangle of an activity, in pixels. getNotchRect is the entry
 * point: below API 27 it gives null, on API 27 exactly it runs the has*Notch checks in a fixed
 * order and asks the first match for a rect, and from API 28 it reads the platform DisplayCutout.
 * Each vendor rect method gets a notch width and height, by reflection, resources or constants,
 * and hands them to computeNotchRect. computeNotchRect centres that size on the edge the current
 * rotation points at. The object holds no state, so its methods can be called in any order.
 */
package com.landaren.sdk.rennotro.internal.floatview.screentools

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Surface
import com.landaRen.support.utils.ScreenUtils

/**
 * 刘海屏相关的工具类
 *
 */
object LiuHaiScreenUtils {

    /**
     * The digits are Surface rotation degrees; 90 and 270 count as landscape.
     */
    enum class DisplayOrientation {
        PORTRAIT_0, PORTRAIT_180, LANDSCAPE_90, LANDSCAPE_270
    }

    /**
     * A null activity and any rotation outside the four known constants both fall back to
     * PORTRAIT_0, so callers always get a value.
     */
    fun getDisplayOrientation(activity: Activity?): DisplayOrientation {
        if (activity == null) {
            return DisplayOrientation.PORTRAIT_0
        }
        return when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> DisplayOrientation.PORTRAIT_0
            Surface.ROTATION_180 -> DisplayOrientation.PORTRAIT_180
            Surface.ROTATION_90 -> DisplayOrientation.LANDSCAPE_90
            Surface.ROTATION_270 -> DisplayOrientation.LANDSCAPE_270
            else -> DisplayOrientation.PORTRAIT_0
        }
    }

    /**
     * Index 0 of the reflected pair is used as width and index 1 as height; if the lookup fails
     * the pair stays {0,0}, giving a zero-size rect at the edge centre rather than null.
     */
    fun getHuaweiNotchRect(
            activity: Activity,
            displayOritation: DisplayOrientation
    ): Rect? {
        var size: IntArray = intArrayOf(0, 0)
        try {
            var cls = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // The Class object is passed as receiver; for a static method the receiver is ignored.
            size = cls.getMethod("getNotchSize").invoke(cls) as IntArray
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "getNotchSize ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "getNotchSize NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "getNotchSize Exception")
        }
        return computeNotchRect(activity, size[0], size[1], displayOritation)
    }

    fun getNotchRect(activity: Activity): Rect? {
        val sdk = Build.VERSION.SDK_INT;
        // Before API 27 no check is tried at all.
        if (sdk < Build.VERSION_CODES.O_MR1) {
            return null
        } else if (sdk == Build.VERSION_CODES.O_MR1) {
            val displayOritation = getDisplayOrientation(activity)
            // A device passing several checks uses the first one; each has*Notch call logs and
            // swallows its own errors, so a failed probe just moves on.
            if (hasHuaweiNotch(activity)) {
                return getHuaweiNotchRect(activity, displayOritation)
            } else if (hasXiaomiNotch(activity)) {
                return getXiaomiNotchRect(activity, displayOritation)
            } else if (hasVivoNotch(activity)) {
                return getVivoNotchRect(activity, displayOritation)
            } else if (hasOppoNotch(activity)) {
                return getOppoNotchRect(activity, displayOritation)
            }

            return null
        } else {
            // Root insets are null until the decor view is attached to a window, and displayCutout
            // is null without a cutout; either case returns null.
            val displayCutout =
                    activity?.window?.decorView?.rootWindowInsets?.displayCutout ?: return null
            val rect = displayCutout.boundingRects
            // Only the first bounding rect is returned, so a display with several cutouts reports
            // just one.
            if (rect != null && rect.size > 0) {
                return rect[0]
            }
        }
        return null
    }

    /**
     * 华为
     */
    fun hasHuaweiNotch(context: Context?): Boolean {
        // Any failure, whether class or method absent or a non-Boolean result, leaves res false.
        if (context == null) {
            return false
        }
        var res = false
        try {
            var cls = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            res = cls.getMethod("hasNotchInScreen").invoke(cls) as Boolean
            Log.i("RennoTro", "huawei hasNotchInScreen:" + res)
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "huawei hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "huawei hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "huawei hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is huawei ret:" + res)
        return res
    }

    /**
     * oppo
     */
    fun hasOppoNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var res = false
        try {
            // False when the feature flag is not declared by the system.
            res = context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            Log.i("RennoTro", "oppo hasNotchInScreen:" + res)
        } catch (e: Exception) {
            Log.e("RennoTro", "oppo hasNotchInScreen Exception")
        }
        Log.e("RennoTro", "is oppo ret:" + res)
        return res
    }

    fun getOppoNotchRect(
            activity: Activity,
            displayOritation: DisplayOrientation
    ): Rect {
        // The fixed 324 by 80 pair goes straight in as pixels, with no density conversion, unlike
        // getVivoNotchRect.
        return computeNotchRect(activity, 324, 80, displayOritation)
    }

    /**
     * vivo
     */
    fun hasVivoNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var res = false
        try {
            var cls = context.classLoader.loadClass("android.util.FtFeature")
            // Calls a static isFeatureSupport(int) with a fixed flag; only a Boolean true counts.
            res = cls.getMethod("isFeatureSupport", Int::class.java).invoke(cls, 0x00000020) as Boolean
            Log.i("RennoTro", "vivo hasNotchInScreen:" + res)
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "vivo hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "vivo hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "vivo hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is vivo ret:" + res)
        return res
    }

    fun getVivoNotchRect(
            activity: Activity,
            displayOritation: DisplayOrientation
    ): Rect {
        // The 100 and 27 values go through ScreenUtils.dip2px for this activity before use.
        return computeNotchRect(
            activity,
            ScreenUtils.dip2px(activity, 100f),
            ScreenUtils.dip2px(activity, 27f),
            displayOritation
        )
    }

    /**
     * width is the notch's length along its edge and height its depth into the screen, so the
     * landscape cases swap them. Example: portrait, screen width 1080, width 324, height 80 gives
     * left 540-162=378, right 702, top 0, bottom 80. Integer halving drops a pixel on odd widths:
     * width 101 yields a 100-wide rect. A null orientation is read from the activity.
     */
    fun computeNotchRect(
            activity: Activity,
            width: Int,
            height: Int,
            oritation: DisplayOrientation?
    ): Rect {
        val rect = Rect()
        var orient = oritation ?: getDisplayOrientation(activity)
        when (orient) {
            DisplayOrientation.PORTRAIT_0 -> {
                rect.left = ScreenUtils.getScreenWidth(activity) / 2 - width / 2
                rect.right = ScreenUtils.getScreenWidth(activity) / 2 + width / 2
                rect.top = 0
                rect.bottom = height
            }
            // LANDSCAPE_90 places the notch on the left edge, centred vertically.
            DisplayOrientation.LANDSCAPE_90 -> {
                rect.left = 0
                rect.right = height
                rect.top = ScreenUtils.getScreenHeight(activity) / 2 - width / 2
                rect.bottom = ScreenUtils.getScreenHeight(activity) / 2 + width / 2
            }
            DisplayOrientation.PORTRAIT_180 -> {
                rect.left = ScreenUtils.getScreenWidth(activity) / 2 - width / 2
                rect.right = ScreenUtils.getScreenWidth(activity) / 2 + width / 2
                // PORTRAIT_180 anchors the notch to the bottom edge: top is screen height minus
                // depth.
                rect.top = ScreenUtils.getScreenHeight(activity) - height
                rect.bottom = ScreenUtils.getScreenHeight(activity)
            }
            DisplayOrientation.LANDSCAPE_270 -> {
                // LANDSCAPE_270 places the notch on the right edge, centred vertically.
                rect.left = ScreenUtils.getScreenWidth(activity) - height
                rect.right = ScreenUtils.getScreenWidth(activity)
                rect.top = ScreenUtils.getScreenHeight(activity) / 2 - width / 2
                rect.bottom = ScreenUtils.getScreenHeight(activity) / 2 + width / 2
            }
        }
        return rect
    }

    /**
     * xiaomi
     */
    fun hasXiaomiNotch(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }

        // A system property read as Int with default 0; only exactly 1 counts as a notch.
        var res = 0
        try {
            // Reached through reflection, so any failure is caught and res stays 0.
            val systemPropertiesClass = activity.classLoader.loadClass("android.os.SystemProperties")
            res = systemPropertiesClass.getMethod("getInt", String::class.java, Int::class.java)
                    .invoke(systemPropertiesClass, "ro.miui.notch", 0) as Int
            Log.i("RennoTro", "xiaomi hasNotchInScreen:" + res)
        } catch (e: Exception) {
            Log.e("RennoTro", "xiaomi hasNotchInScreen Exception：$e")
        }

        Log.i("RennoTro", "is xiaomi ret:" + res)
        return res == 1
    }

    fun getXiaomiNotchRect(activity: Activity,
                           displayOritation: DisplayOrientation): Rect? {
        try {
            var notchHeight = 0
            // Depth comes from the status bar height dimen; an identifier of 0 means the resource
            // is absent and the value stays 0.
            var resourceId = activity.resources.getIdentifier("status_bar_height",
                "dimen", "android")
            if (resourceId > 0) {
                notchHeight = activity.resources.getDimensionPixelSize(resourceId)
            }
            var notchWidth = 0
            // Width comes from a notch_width dimen, with the same 0 fallback, so a missing one
            // yields a zero-width rect.
            resourceId = activity.resources.getIdentifier("notch_width", "dimen", "android")
            if (resourceId > 0) {
                notchWidth = activity.resources.getDimensionPixelSize(resourceId)
            }
            return computeNotchRect(activity, notchWidth, notchHeight, displayOritation)
        } catch (e: Throwable) {
            // resources unavailable: no notch rect
        }
        // Reached only when a resource call throws; the catch takes any Throwable.
        return null
    }
}

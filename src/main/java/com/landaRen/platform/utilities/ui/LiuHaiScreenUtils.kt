/*
 * Finds the screen area covered by a display notch for an activity, as a Rect in real screen
 * pixels. getNotchRect picks the source by API level: nothing below 8.1 (O_MR1), a chain of vendor
 * probes on exactly 8.1, and the platform DisplayCutout above that. Each probe is paired with a
 * size method that obtains a notch width and depth, by reflection, resources or fixed values, and
 * hands them to width2Rect, which places a rectangle centred along the screen edge chosen by the
 * current rotation. The probes catch their own exceptions and report false, so the chain falls
 * through to null.
 */
package com.landaren.platform.utilities.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Surface

internal object LiuHaiScreenUtils {

    /**
     * Rotations 0 and 180 count as portrait, 90 and 270 as landscape.
     */
    enum class DisplayOrientation {
        PORTRAIT_0, PORTRAIT_180, LANDSCAPE_90, LANDSCAPE_270
    }

    /**
     * A null activity or an unrecognised rotation value falls back to PORTRAIT_0.
     */
    fun getDisplayRotation(activity: Activity?): DisplayOrientation {
        if (activity == null) {
            return DisplayOrientation.PORTRAIT_0
        }
        return when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> DisplayOrientation.PORTRAIT_0
            Surface.ROTATION_90 -> DisplayOrientation.LANDSCAPE_90
            Surface.ROTATION_180 -> DisplayOrientation.PORTRAIT_180
            Surface.ROTATION_270 -> DisplayOrientation.LANDSCAPE_270
            else -> DisplayOrientation.PORTRAIT_0
        }
    }

    /**
     * width runs along the screen edge and height is the depth into the screen; halves use integer
     * division, so in PORTRAIT_0 with a 1080-wide screen, width 325 and height 80 give left
     * 540-162=378, right 540+162=702, top 0, bottom 80, a span of 324, not 325.
     */
    private fun width2Rect(
        activity: Activity,
        width: Int,
        height: Int,
        displayOritation: DisplayOrientation?
    ): Rect {
        val rect = Rect()
        // A null orientation is recomputed from the activity's current rotation.
        val orientation = displayOritation ?: getDisplayRotation(activity)
        when (orientation) {
            DisplayOrientation.PORTRAIT_0 -> {
                rect.left = with(ScreenTools) { activity.getScreenWidth() / 2 - width / 2 }
                rect.right = with(ScreenTools) { activity.getScreenWidth() / 2 + width / 2 }
                rect.top = 0
                rect.bottom = height
            }
            // The notch sits on the left edge here, so height becomes the horizontal extent and
            // the strip is centred using the screen height.
            DisplayOrientation.LANDSCAPE_90 -> {
                rect.left = 0
                rect.right = height
                rect.top = with(ScreenTools) { activity.getScreenHeight() / 2 - width / 2 }
                rect.bottom = with(ScreenTools) { activity.getScreenHeight() / 2 + width / 2 }
            }
            // Same horizontal placement as PORTRAIT_0, but pinned to the bottom edge.
            DisplayOrientation.PORTRAIT_180 -> {
                rect.left = with(ScreenTools) { activity.getScreenWidth() / 2 - width / 2 }
                rect.right = with(ScreenTools) { activity.getScreenWidth() / 2 + width / 2 }
                rect.top = with(ScreenTools) { activity.getScreenHeight() - height }
                rect.bottom = with(ScreenTools) { activity.getScreenHeight() }
            }
            // Mirror of LANDSCAPE_90, pinned to the right edge.
            DisplayOrientation.LANDSCAPE_270 -> {
                rect.left = with(ScreenTools) { activity.getScreenWidth() - height }
                rect.right = with(ScreenTools) { activity.getScreenWidth() }
                rect.top = with(ScreenTools) { activity.getScreenHeight() / 2 - width / 2 }
                rect.bottom = with(ScreenTools) { activity.getScreenHeight() / 2 + width / 2 }
            }
        }
        return rect
    }

    fun getNotchRect(activity: Activity): Rect? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return null
        }
        // On exactly 8.1 the first probe that reports true wins, so their order matters; when none
        // match the result is null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            val orientation = getDisplayRotation(activity)
            return when {
                huaweiHasNotchInScreen(activity) -> {
                    getHuaweiNotchSize(activity, orientation)
                }
                xiaomiHasNotchInScreen(activity) -> {
                    xiaomiNotchSize(activity, orientation)
                }
                vivoHasNotchInScreen(activity) -> {
                    vivoNotchSize(activity, orientation)
                }
                oppoHasNotchInScreen(activity) -> {
                    oppoNotchSize(activity, orientation)
                }
                else -> {
                    null
                }
            }
        }
        // rootWindowInsets is null while the decor view is not attached, which also yields null.
        val rootInset = activity.window.decorView.rootWindowInsets
        val cutout = rootInset?.displayCutout
        if (cutout == null || cutout.boundingRects.size <= 0) {
            return null
        }
        // Only the first bounding rectangle is returned; any further cutouts are ignored.
        return cutout.boundingRects[0]
    }

    fun huaweiHasNotchInScreen(context: Context?): Boolean {
        if (context == null) {
            return false
        }

        var ret = false
        // Loads the named class through the context's class loader and calls its static
        // no-argument method; any failure is logged and leaves false.
        try {
            val cl = context.classLoader
            val HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(HwNotchSizeUtil) as Boolean
            Log.i("RennoTro", "huawei hasNotchInScreen:$ret")
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "huawei hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "huawei hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "huawei hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is huawei ret:$ret")
        return ret
    }


    fun getHuaweiNotchSize(activity: Activity, displayOritation: DisplayOrientation): Rect? {
        // Stays {0, 0} when reflection fails, so the fallback below yields a zero-size rect on the
        // centre line, not null; on a 1080-wide portrait screen that is Rect(540, 0, 540, 0).
        var ret = IntArray(2) { 0 }

        try {
            val cl = activity.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            ret = get.invoke(hwNotchSizeUtil) as IntArray
            return width2Rect(activity, ret[0], ret[1], displayOritation)
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "getNotchSize ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "getNotchSize NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "getNotchSize Exception")
        }
        return width2Rect(activity, ret[0], ret[1], displayOritation)
    }


    fun xiaomiHasNotchInScreen(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        // Reads the named integer system property reflectively with default 0; only the value 1
        // counts as a notch.
        var ret = 0
        try {
            val cl = activity.classLoader
            val SystemProperties = cl.loadClass("android.os.SystemProperties")
            //参数类型
            val paramTypes = arrayOfNulls<Class<*>>(2)
            paramTypes[0] = String::class.java
            // The primitive int type is needed so getMethod matches getInt(String, int) rather
            // than a boxed Integer overload.
            paramTypes[1] = Int::class.javaPrimitiveType
            val getInt = SystemProperties.getMethod("getInt", *paramTypes)
            //参数
            val params = arrayOfNulls<Any>(2)
            params[0] = "ro.miui.notch"
            params[1] = 0
            ret = getInt.invoke(SystemProperties, *params) as Int
            Log.i("RennoTro", "xiaomi hasNotchInScreen:$ret")
        } catch (e: Exception) {
            Log.e("RennoTro", "xiaomi hasNotchInScreen Exception：$e")
        }
        Log.i("RennoTro", "is xiaomi ret:$ret")
        return ret == 1
    }


    fun xiaomiNotchSize(activity: Activity, displayOritation: DisplayOrientation): Rect? {
        var rect: Rect? = null
        try {
            var resourceId: Int
            // getIdentifier returns 0 when the resource is absent, so a missing dimension leaves
            // that size at 0; the status bar height is used as the notch depth.
            resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            var statusBarHeight = 0
            if (resourceId > 0) {
                statusBarHeight = activity.resources.getDimensionPixelSize(resourceId)
            }

            resourceId = activity.resources.getIdentifier("notch_width", "dimen", "android")
            var notchWidth = 0
            if (resourceId > 0) {
                notchWidth = activity.resources.getDimensionPixelSize(resourceId)
            }

            // Any Throwable leaves rect null.
            rect = width2Rect(activity, notchWidth, statusBarHeight, displayOritation)

        } catch (e: Throwable) {

        }
        return rect
    }

    fun oppoHasNotchInScreen(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var ret = false
        try {
            // A package-manager feature check, so no reflection is involved here.
            ret = context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            Log.i("RennoTro", "oppo hasNotchInScreen:$ret")
        } catch (e: Exception) {
            Log.e("RennoTro", "oppo hasNotchInScreen Exception")
        }
        Log.e("RennoTro", "is oppo ret:$ret")
        return ret
    }


    fun oppoNotchSize(activity: Activity, displayOritation: DisplayOrientation): Rect {
        // Fixed raw pixel sizes, unlike the dp-converted sizes for the next probe, so they do not
        // scale with screen density.
        return width2Rect(activity, 324, 80, displayOritation)
    }


    fun vivoHasNotchInScreen(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var ret = false
        try {
            val cl = context.classLoader
            val ftFeatureUtil = cl.loadClass("android.util.FtFeature")
            val get = ftFeatureUtil.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            // The static method receives the int constant as its only argument and its Boolean
            // result is used directly.
            ret = get.invoke(ftFeatureUtil, 0x00000020) as Boolean
            Log.i("RennoTro", "vivo hasNotchInScreen:$ret")
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "vivo hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "vivo hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "vivo hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is vivo ret:$ret")
        return ret

    }

    /**
     * A 100 by 27 dp notch converted with the system display metrics; at density 3.0 that is 300
     * by 81 px.
     */
    fun vivoNotchSize(activity: Activity, displayOritation: DisplayOrientation): Rect {
        return width2Rect(
            activity,
            with(ScreenTools) { 100.getDp2px() },
            with(ScreenTools) { 27.getDp2px() },
            displayOritation
        )
    }

}

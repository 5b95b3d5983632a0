/*
 * Static display helpers that read the current rotation as a degree value, tell landscape-like
 * states from others, request an activity orientation from a degree value, and read the screen
 * size. isOrtation builds on getDisplayRotation, and setActivityOri accepts the same 0, 90, 180
 * and 270 values. Each method first consults the static hook m__m with its own index.
 */
package com.torvinor.module.platform.zxing.utils;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class DeviceUtils {
    static public RuntimeDirector m__m;

    public static int getDisplayRotation(Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Integer) director.invocationDispatch(0, null, new Object[]{activity});
        }

        if (activity == null) {
            return 0;
        }

        // Starts at 0, so ROTATION_90, which has no case, also returns 0. The other rotations are
        // shifted; for example, ROTATION_0 gives 90 and ROTATION_270 gives 180.
        int result = 0;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 270;
                break;
            case Surface.ROTATION_270:
                result = 180;
                break;
        }

        return result;
    }

    public static boolean isOrtation(Activity act) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Boolean) director.invocationDispatch(2, null, new Object[]{act});
        }

        int rotation = getDisplayRotation(act);
        // True only for the mapped values 90 and 270, which come from ROTATION_0 and ROTATION_180.
        // A null activity yields 0 and so returns false.
        return !(rotation == 0 || rotation == 180);
    }

    public static void setActivityOri(Activity context, int ori) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, null, new Object[]{context, ori});
            return;
        }

        // Both 90 and 270 request plain portrait. Any value outside the four cases leaves the
        // requested orientation unchanged.
        switch (ori) {
            case 0:
                context.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 90:
                context.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 180:
                context.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case 270:
                context.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * 获取屏幕的宽和高，这里不考虑横屏还是竖屏，如果需要横屏，调用该方法只需要返回（高,宽）
     */
    public static Point getScreenSize(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Point) director.invocationDispatch(3, null, new Object[]{context});
        }

        // The context must supply WINDOW_SERVICE as a WindowManager, since the result is cast
        // directly.
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = manager.getDefaultDisplay();

        return new Point(display.getWidth() /*宽*/, display.getHeight()/*高*/);
    }
}

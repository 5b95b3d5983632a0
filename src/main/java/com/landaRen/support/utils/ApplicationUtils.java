package com.landaRen.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running application.
 */
public class ApplicationUtils {

    /** True when the app is a debuggable build. */
    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

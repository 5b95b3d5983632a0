package com.landaRen.sdk.webview.common.system.software.keyboard;

import android.util.DisplayMetrics;

/**
 * Keeps the window's display metrics as KeyboardHeightProvider last read them.
 */
public class DisplayMetricsHolder {
    private static DisplayMetrics windowDisplayMetrics;

    public static void setWindowDisplayMetrics(DisplayMetrics displayMetrics) {
        windowDisplayMetrics = displayMetrics;
    }
}

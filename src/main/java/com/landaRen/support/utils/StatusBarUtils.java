/*
 * Puts windows into full-screen immersive mode. The setTransparent overloads, on API 28 and later,
 * let content lay out into the short-edge display cutout, then call hideSystemUI. hideSystemUI
 * sets the layout and hide flags for both system bars and installs a listener that sets them again
 * whenever system UI visibility changes. transparentStatusBar instead gives the status bar a fully
 * transparent background under the same flags. Each method first checks the static m__m and, when
 * it reports the method's index as redirected, hands the call to invocationDispatch and returns.
 */
package com.landaRen.support.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class StatusBarUtils {
    /**
     * Dispatcher for this class; each method checks its own index here.
     */
    public static RuntimeDirector m__m;

    public static void setTransparent(Window window) {
        RuntimeDirector m__m = StatusBarUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, new Object[]{window});
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Changing the attributes object has no effect until setAttributes writes it back,
            // which the next line does.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        hideSystemUI(window);
    }

    public static void setTransparent(Activity activity) {
        RuntimeDirector m__m = StatusBarUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, new Object[]{activity});
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
        // Same steps as the Window overload, reading the window from the activity each time.
        hideSystemUI(activity.getWindow());
    }

    private static void setRootView(Activity activity) {
        RuntimeDirector m__m = StatusBarUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, new Object[]{activity});
            return;
        }
        // Each direct ViewGroup child of the content frame is told to fit system windows, so it is
        // padded for the bars, and to clip drawing to that padding.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View childView = parent.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    public static void hideSystemUI(Window window) {
        RuntimeDirector director = StatusBarUtils.m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, null, new Object[]{window});
            return;
        }
        // Final so the anonymous listener below can capture it.
        final View decorView = window.getDecorView();
        // IMMERSIVE_STICKY lets the user swipe the bars in briefly without the hide flags being
        // cleared.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN |    // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // re-apply the immersive flags whenever the system UI visibility changes
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // The anonymous listener has its own dispatcher field, separate from
            // StatusBarUtils.m__m.
            public static RuntimeDirector m__m;

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                RuntimeDirector listenerDirector = m__m;
                if (listenerDirector != null && listenerDirector.isRedirect(0)) {
                    // Passes this as the receiver, where the static methods pass null.
                    listenerDirector.invocationDispatch(0, this, new Object[]{visibility});
                    return;
                }
                // The visibility argument is ignored and the full flag set is applied again on
                // every change. A view holds one such listener, so each hideSystemUI call replaces
                // the earlier one.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN |    // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    @TargetApi(19)
    public static void transparentStatusBar(Activity activity) {

        RuntimeDirector m__m = StatusBarUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, null, new Object[]{activity});
            return;
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and FLAG_TRANSLUCENT_STATUS off for
        // setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN |    // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Alpha 0 in ARGB, so the bar is fully transparent.
        activity.getWindow().setStatusBarColor(0x00000000);
    }

}

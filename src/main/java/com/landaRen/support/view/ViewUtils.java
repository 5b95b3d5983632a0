/*
 * Static helpers that build small views and tear down web views. The text-view factories each make
 * a centered TextView with a given size, color and text, and differ only in the size unit. The
 * image factory sets a drawable obtained from DrawableUtils for the given name and size. The first
 * five factories can be redirected through the static m__m hook by index 0 to 4, while
 * releaseWebView and hasNotch have no such check.
 */
package com.landaRen.support.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ViewUtils {
    public static RuntimeDirector m__m;

    public static TextView createTextView(Context context, int px, int color) {
        RuntimeDirector m__m = ViewUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (TextView) m__m.invocationDispatch(0, null, new Object[]{context, px, color});
        }
        // Behaves like the four-argument overload with null text, which leaves the view's text
        // empty.
        return createTextView(context, px, color, null);
    }

    public static TextView createTextView(Context context, int px, int color, String t) {
        RuntimeDirector m__m = ViewUtils.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (TextView) m__m.invocationDispatch(1, null, new Object[]{context, px, color, t});
        }
        TextView textView = new TextView(context);
        // The size is in raw pixels, so it ignores screen density and the user's font scale;
        // createTextViewPX applies the same unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        textView.setTextColor(color);
        textView.setText(t);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static TextView createTextViewSP(Context context, int sp, int color, String t) {
        RuntimeDirector m__m = ViewUtils.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (TextView) m__m.invocationDispatch(2, null, new Object[]{context, sp, color, t});
        }
        TextView textView = new TextView(context);
        // SP units scale with density and the user's font-size setting, so the same sp value
        // becomes more pixels on denser screens or with larger font settings.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setText(t);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static TextView createTextViewPX(Context context, int px, int color, String t) {
        RuntimeDirector m__m = ViewUtils.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (TextView) m__m.invocationDispatch(3, null, new Object[]{context, px, color, t});
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        textView.setTextColor(color);
        textView.setText(t);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public static ImageView createImageView(Context context, String drawable, int w, int h) {
        RuntimeDirector m__m = ViewUtils.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (ImageView) m__m.invocationDispatch(4, null, new Object[]{context, drawable, w, h});
        }
        ImageView imageView = new ImageView(context);
        // The width and height go to DrawableUtils together with the name; no layout params are
        // set on the ImageView here.
        Drawable bg = DrawableUtils.getDrawable(context, drawable, w, h);
        imageView.setImageDrawable(bg);
        return imageView;
    }

    /**
     * Detaches the web view, or the container holding it, from its parent, then stops and destroys
     * every web view in it and empties it.
     */
    public static void releaseWebView(ViewGroup container) {
        if (container == null) {
            return;
        }
        // Removing the container from its parent takes it out of the visible hierarchy before any
        // web view inside it is destroyed.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Children are not removed inside the loop, so the indexes stay stable; only direct
        // children are checked, not deeper descendants.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                ((WebView) container.getChildAt(i)).stopLoading();
                ((WebView) container.getChildAt(i)).destroy();
            }
        }
        container.removeAllViews();
        // A WebView is itself a ViewGroup, so a web view passed in directly is detached and
        // emptied above and then stopped and destroyed here.
        if (container instanceof WebView) {
            ((WebView) container).stopLoading();
            ((WebView) container).destroy();
        }
    }

    /**
     * True when the default display reports a cutout (API 29 and up).
     */
    public static boolean hasNotch(WindowManager windowManager) {
        // Display.getCutout exists only from API 29 onward, so older devices return false without
        // calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return windowManager.getDefaultDisplay().getCutout() != null;
    }
}

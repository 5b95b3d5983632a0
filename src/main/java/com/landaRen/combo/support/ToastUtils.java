/*
 * Shows short and long centred toast messages from any thread, reusing one TextView for each kind
 * and restyling it only when the screen size changes. show, showLong and updateFont check whether
 * they run on the main looper's thread and otherwise post the work through the current activity's
 * runOnUiThread. The main-thread methods create or replace the Toast, recompute padding, text size
 * and background when the cached width or height differs, set the text and display it through
 * ShadowToast. showWithTimeLimit throttles show with the shared lastShowTime. All state is held in
 * static fields.
 */
package com.landaren.combo.support;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinor.framework.R;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.UIConfigCenter;
import com.didiglobal.booster.instrument.ShadowToast;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * 引用了framework里面的{@link ComboApplication}以及{@link UIConfigCenter}
 * 引用了font里面的{@link ComboFontManager}
 * 引用了support-bg和support-utils
 */
public class ToastUtils {
    /**
     * Hook consulted at the start of each method; a redirected index is dispatched through it
     * instead of running the method body.
     */
    public static RuntimeDirector m__m;
    /**
     * Short-duration toast and its text view; the view is created once and reused by every later
     * Toast that show builds.
     */
    public static Toast mToast = null;
    public static TextView mView = null;
    /**
     * Time in milliseconds of the last show that passed the throttle in showWithTimeLimit; it
     * starts at 0, so the first call is shown.
     */
    public static Long lastShowTime = 0L;
    /**
     * Interval used by the single-argument showWithTimeLimit: 3000 ms.
     */
    public static Long defaultTimeLimit = 3000L;
    /**
     * Long-duration toast and its view, created once by showLongInMainThread and never replaced.
     */
    public static Toast mToastExt = null;
    public static TextView mViewExt = null;
    /**
     * Screen size last used to style mView; the initial zeros force styling on the first show.
     */
    public static int lastScreenSizeWidth = 0;
    public static int lastScreenSizeHeight = 0;
    /**
     * Screen size last used to style mViewExt, cached separately so each view is restyled on its
     * own schedule.
     */
    private static int lastExtScreenSizeWidth = 0;
    private static int lastExtScreenSizeHeight = 0;

    public static void show(final String msg) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, null, new Object[]{msg});
            return;
        }

        // Views can only be touched on the UI thread, so calls from other threads are posted to
        // the current activity.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            ComboApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }

                    showInMainThread(msg);
                }
            });
        } else {
            showInMainThread(msg);
        }
    }

    private static void showInMainThread(String msg) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, new Object[]{msg});
            return;
        }

        // A null or empty message shows nothing and leaves both the toast and its view unchanged.
        if (TextUtils.isEmpty(msg)) return;

        // The toast and view are built from the application context, not the caller's.
        final Context context = ComboApplication.getContext();

        //没有Toast对象，创建一个
        if (mToast == null) {
            // First call: build the toast and view together, apply the font, the configured text
            // colour and centring.
            mToast = new Toast(context);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mView = new TextView(context);
            mView.setId(R.id.text_oversea_toast);
            // A font failure is printed and swallowed, so the toast still appears in the default
            // typeface.
            try {
                String fontPath = ComboFontManager.getFontEntirePath(context);
                ComboFontManager.applyFont(mView, fontPath, ComboFontManager.createTypeface(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTOAST_TEXT());
            mView.setGravity(Gravity.CENTER);


            mToast.setView(mView);
            // Layout-stable, fullscreen and hide-navigation flags are requested on the toast's
            // view.
            mToast.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } else {
            // 如果已经有Toast了就取消原有的Toast。
            mToast.cancel();

            //重新创建 toast
            mToast = new Toast(context);
            // The earlier toast was cancelled so that the new message replaces it at once. The new
            // Toast reuses mView, keeping its font, colour and sizing.
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(mView);
        }

        // Sizing is recomputed only when the screen width or height differs from the cached pair,
        // for example after rotation.
        if (lastScreenSizeWidth != ScreenUtils.getScreenWidth(context) || lastScreenSizeHeight != ScreenUtils.getScreenHeight(context)) {

            lastScreenSizeWidth = ScreenUtils.getScreenWidth(context);
            lastScreenSizeHeight = ScreenUtils.getScreenHeight(context);

            // padding 左右 45, 上下 20
            int doublePadding = ScreenUtils.getLayoutWidth(context);
            // Padding scales with layout width over a base of 600. With a layout width of 1200,
            // the padding is 1200*45/600 = 90 left and right and 1200*20/600 = 40 top and bottom.
            // Integer division truncates, so a width of 1000 gives 75 and 33.
            int paddingLR = doublePadding * 45 / 600;
            int paddingTB = doublePadding * 20 / 600;
            mView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            // textSize 28
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(context, 28f));
            // background radius 16, color #B3000000
            mView.setBackgroundDrawable(new RoundCorner(context, 0xB3000000, ScreenUtils.getDesignPx(context, 16f)));
        }

        // 设置文本
        mView.setText(msg);
        // Display goes through ShadowToast.show rather than calling mToast.show directly.
        ShadowToast.show(mToast);
    }

    /**
     * Like show, but uses the caller's context and the long-duration toast.
     */
    public static void showLong(final Context context, final String msg) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, null, new Object[]{context, msg});
            return;
        }

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            ComboApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }

                    showLongInMainThread(context, msg);
                }
            });
        } else {
            showLongInMainThread(context, msg);
        }
    }

    /**
     * Unlike the short path, there is no empty-message check, no font is applied and the same
     * Toast object is shown again without being cancelled.
     */
    private static void showLongInMainThread(Context context, String msg) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, null, new Object[]{context, msg});
            return;
        }

        //没有Toast对象，创建一个
        if (mToastExt == null) {
            mToastExt = new Toast(context);
            mToastExt.setDuration(Toast.LENGTH_LONG);
            mToastExt.setGravity(Gravity.CENTER, 0, 0);
            mViewExt = new TextView(context);
            mViewExt.setTextColor(UIConfigCenter.Colors.INSTANCE.getTOAST_TEXT());
            mToastExt.setView(mViewExt);
        }

        // Uses its own cached size, so restyling the short view does not suppress restyling this
        // one.
        if (lastExtScreenSizeWidth != ScreenUtils.getScreenWidth(context) || lastExtScreenSizeHeight != ScreenUtils.getScreenHeight(context)) {

            lastExtScreenSizeWidth = ScreenUtils.getScreenWidth(context);
            lastExtScreenSizeHeight = ScreenUtils.getScreenHeight(context);

            // padding 左右 40 上下 20
            int doublePadding = ScreenUtils.getLayoutWidth(context);
            // Same 600-based scaling as the short toast but with 40 for the sides. A layout width
            // of 1200 gives 80 and 40.
            int paddingLR = doublePadding * 40 / 600;
            int paddingTB = doublePadding * 20 / 600;
            mViewExt.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            // textSize 28
            mViewExt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28f);

            // background radius 16, color #B3000000
            mViewExt.setBackgroundDrawable(new RoundCorner(context, 0xB3000000, ScreenUtils.getDesignPx(context, 16f)));
        }

        // 设置文本
        mViewExt.setText(msg);
        ShadowToast.show(mToastExt);
    }

    /**
     * Drops the call when less than timeLimit milliseconds have passed since the last accepted
     * one. With lastShowTime 10000 and limit 3000, a call at 12000 is dropped (2000 < 3000); a
     * call at 13000 is shown and becomes the new lastShowTime. The time is recorded before show
     * runs, so an empty message still starts a new interval. A null timeLimit throws
     * NullPointerException when unboxed.
     */
    public static void showWithTimeLimit(final String msg, final Long timeLimit) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, null, new Object[]{msg, timeLimit});
            return;
        }

        final Long curTime = System.currentTimeMillis();
        if (curTime - lastShowTime < timeLimit) {
            return;
        }

        lastShowTime = curTime;
        show(msg);
    }

    public static void showWithTimeLimit(final String msg) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, null, new Object[]{msg});
            return;
        }

        // Delegates with the shared 3000 ms default.
        showWithTimeLimit(msg, defaultTimeLimit);
    }

    /**
     * Reloads the font of the short-toast view, hopping to the UI thread the same way show does.
     */
    public static void updateFont(Context context) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, null, new Object[]{context});
            return;
        }

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            ComboApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }

                    updateFontInThread(context);
                }
            });
        } else {
            updateFontInThread(context);
        }
    }

    private static void updateFontInThread(Context context) {
        RuntimeDirector director = ToastUtils.m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, null, new Object[]{context});
            return;
        }

        // Only the short-toast view is updated, and only once show has created it; the long-toast
        // view is not touched.
        if (mView != null) {
            try {
                String fontPath = ComboFontManager.getFontEntirePath(context);
                // The typeface is loaded from the app assets at the path ComboFontManager reports;
                // a failure is printed and the view keeps its current font.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                mView.setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

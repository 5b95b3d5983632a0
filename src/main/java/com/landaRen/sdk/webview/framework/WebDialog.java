/*
 * Shows a ContentWebView in a full-screen, transparent dialog over the game activity. The window
 * copies the activity's display-cutout mode, and the dialog tracks the soft keyboard.
 * setContentView must run before show or setFrame, because it creates mainHandler and the keyboard
 * provider that those methods use. hide either shrinks the decor view to 0x0 or removes it from
 * the window manager, and records which it did in isHidden and isViewRemoved; resumeWindowView
 * reverses whichever was done. show, hide, close and dismiss share unityMessageBeforeHideSent, so
 * the "before hide" Unity message goes out once until the dialog is resumed.
 */
package com.landaRen.sdk.webview.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.torvinor.framework.TorviNor;
import com.torvinor.framework.base.SDKConfig;
import com.torvinor.support.base.BaseLifeCyleDialog;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;
import com.landaRen.sdk.webview.R;
import com.landaRen.sdk.webview.common.system.software.keyboard.KeyboardHeightProvider;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.IWaterMarkModuleInternal;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public class WebDialog extends BaseLifeCyleDialog implements OnKeyboardChangedListener {
    public ContentWebView contentView;

    public Activity activity;

    public boolean backEnabled;

    public Handler mainHandler;

    /**
     * Decor view layout size saved by hideWindowView before shrinking it to 0x0, and written back
     * by resumeWindowView.
     */
    public int width, height;

    public KeyboardHeightProvider provider;

    /**
     * isHidden is set by hideWindowView and cleared by resumeWindowView. isViewRemoved means the
     * decor view was detached from the window manager, not shrunk.
     */
    public boolean isHidden, isViewRemoved;

    /**
     * Cleared only when a hidden window is resumed, so repeated hide, close or dismiss calls send
     * OnGetWebViewPageBeforeHide just once.
     */
    public boolean unityMessageBeforeHideSent = false;

    /**
     * Starts true, so the first focus gain is not treated as a regain in onWindowFocusChanged.
     */
    public boolean lastFocus = true;

    public WebDialog(Activity activity, boolean backEnable) {
        super(activity, android.R.style.Theme_Holo_NoActionBar);

        this.activity = activity;
        this.backEnabled = backEnable;
    }

    /**
     * On API 30 and above this uses the bounds of the current window metrics. On older versions it
     * uses the real metrics of the default display, which include the system bar areas.
     */
    private Point displaySize() {

        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = activity.getWindow().getWindowManager().getCurrentWindowMetrics().getBounds();
            size.x = bounds.width();
            size.y = bounds.height();
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            display.getRealMetrics(dm);
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        }
        return size;
    }

    @Override
    public void onBackPressed() {
        onBackInvoked();
    }

    /**
     * When back is enabled, this walks the web history back first and closes the dialog only once
     * there is no page to return to.
     */
    @Override
    public void onBackInvoked() {
        if (!backEnabled) {
            return;
        }

        if (contentView != null && contentView.getWebView().canGoBack()) {
            contentView.getWebView().goBack();
        } else {
            close();
        }
    }

    /**
     * Sets immersive-sticky full-screen flags. The listener sets the same flags again on every
     * system UI visibility change, so the bars are hidden again each time they appear.
     */
    private void hideSystemUI() {
        Window v = getWindow();
        if (v != null) {
            final View decorView = v.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
                                                                                                // bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                                                                                                        // nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }

    private void prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.");

        // hide status bar
        Window window = getWindow();

        // A transparent background, so only the web view content is drawn over the game.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Lets touches that fall outside the dialog window reach the windows behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

        );
        // The activity's cutout mode is copied so the dialog lays out like the game. The insets
        // listener is installed only for short-edges mode in portrait orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
            this.getWindow().setAttributes(lp);
            if (layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // cutout = null ==> is not notch screen
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout == null) {
                            // is not notch screen
                            ComboLog.e("cutout==null, is not notch screen");
                        } else {
                            List<Rect> rects = cutout.getBoundingRects();
                            if (null == rects || rects.size() == 0) {
                                // 不支持刘海
                                ComboLog.d("不支持刘海");
                            } else {
                                // adaptLiuhai receives the whole cutout, once for each bounding
                                // rect; the loop variable itself is not read.
                                for (Rect rect : rects) {
                                        if (contentView != null) {
                                            contentView.adaptLiuhai(cutout);
                                        }
                                }
                            }
                        }
                        return insets;
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless the window is hidden. If the activity is null or finishing, it returns
     * early and isHidden stays true. A shrunk view gets its saved width and height back; a removed
     * view is added again with its existing params.
     */
    private void resumeWindowView(Window window, final View decorView) {
        if (null != decorView && isHidden) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
            if (!isViewRemoved) {
                layoutParams.width = width;
                layoutParams.height = height;
                window.getWindowManager().updateViewLayout(decorView, layoutParams);
            } else {
                window.getWindowManager().addView(decorView, layoutParams);
                isViewRemoved = false;
            }
            isHidden = false;

            // Re-arms the Unity message so the next hide or close sends it again.
            unityMessageBeforeHideSent = false;
        }
    }

    /**
     * With no window token, the view is shrunk to 0x0 and its size is saved for resumeWindowView.
     * Otherwise it is removed from the window manager, which dismiss later has to allow for.
     */
    private void hideWindowView(Window window, final View decorView) {
        if (null != decorView && !isHidden) {
            if (window.getAttributes().token == null) {
                final ViewGroup.LayoutParams layoutParams = decorView.getLayoutParams();
                width = layoutParams.width;
                height = layoutParams.height;
                layoutParams.width = 0;
                layoutParams.height = 0;
                window.getWindowManager().updateViewLayout(decorView, layoutParams);
            } else {
                window.getWindowManager().removeView(decorView);
                isViewRemoved = true;
            }
            isHidden = true;

            super.hide();
        }
    }

    public void setContentView(final ContentWebView contentView) {

        this.contentView = contentView;
        // setFrame posts to this handler, so setFrame depends on this method having run first.
        mainHandler = new Handler(activity.getMainLooper());

        // Window flags and cutout attributes are applied before the content is attached.
        prepareWindow();
        super.setContentView(contentView);

        final Window dialogWindow = this.getWindow();

        provider = new KeyboardHeightProvider(activity);
        // Posting defers provider.start until the view's queue runs it. The start is skipped if by
        // then the activity is finishing or destroyed.
        this.contentView.post(() -> {
            try {
                if (null != this.activity && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    provider.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (null != dialogWindow && null != contentView) {

            ViewGroup decorView = (ViewGroup)dialogWindow.getDecorView();
            contentView.setVideoShowParentView(decorView);

            // Estimates whether the keyboard is open. The threshold is 100 + 48 = 148 dp, which is
            // 444 px at density 3.0. With root height 2400 and a visible frame of top 0, bottom
            // 1600, the difference is 2400 - 1600 - 0 = 800, which is at least 444, so the
            // keyboard counts as shown.
            ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
                private final int defaultKeyboardHeightDP = 100;
                private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;
                private final Rect rect = new Rect();
                private boolean alreadyOpen;

                @Override
                public void onGlobalLayout() {
                    int estimatedKeyboardHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)EstimatedKeyboardDP,
                            contentView.getResources().getDisplayMetrics());
                    contentView.getWindowVisibleDisplayFrame(rect);
                    int heightDiff2 = contentView.getRootView().getHeight() - rect.bottom - rect.top;
                    boolean isShown = heightDiff2 >= estimatedKeyboardHeight;

                    // Only open/closed transitions get past this check, so hideSystemUI runs once
                    // per keyboard change, not on every layout pass.
                    if (isShown == alreadyOpen) {
                        return;
                    }

                    alreadyOpen = isShown;
                    hideSystemUI();
                }
            };

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(l);
        }

        // Fullscreen for hiding NavigationBar.
        this.hideSystemUI();
    }

    @Override
    public void show() {

        Window dialogWindow = getWindow();

        // A window hidden earlier is brought back before being shown.
        resumeWindowView(dialogWindow, dialogWindow.getDecorView());

        // The animation style is set before super.show so the fade applies to this showing.
        if (contentView.webviewFadeInOutEnable()) {
            dialogWindow.getAttributes().windowAnimations = R.style.webDialogAnimation;
        }


        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // The window is shown and the system UI hidden while the window is not focusable;
            // focus is allowed again only afterwards.
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            super.show();
            hideSystemUI();
            dialogWindow.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );

            contentView.notifyWebJoyPadConfig();

        }

        // The observer is attached here and detached in hide, so keyboard changes reach onChange
        // only while the dialog is shown.
        if (provider != null) {
            provider.setKeyboardHeightObserver(this);
        }
        IWaterMarkModuleInternal waterMarkModuleInternal = ComboInternal.INSTANCE.waterMarkModuleInternal();
        Window window = this.getWindow();


        if (waterMarkModuleInternal != null && window != null) {
            // The watermark covers the window on every show and is removed in onStop.
            waterMarkModuleInternal.coverWaterMark(window);
        }
    }

    @Override
    public void dismiss() {
        // Sent unless hide or close has already sent it for this showing.
        if (!unityMessageBeforeHideSent) {
            UnityUtils.sendUnityMessage(contentView.getName(), "OnGetWebViewPageBeforeHide", "");
            unityMessageBeforeHideSent = true;
        }
        if (isViewRemoved) {
            // The decor view is already detached, so the window manager cannot remove it again;
            // the dialog still clears its showing state and sends its dismiss message.
            isViewRemoved = false;
            isHidden = false;
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                ComboLog.d("Decor view already detached on dismiss.");
            }
            return;
        }
        super.dismiss();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onStop() {
        // Destroys the web view and stops keyboard tracking when the dialog stops.
        super.onStop();

        if (contentView != null) {
            contentView.destroy();
        }

        if (provider != null) {
            provider.close();
        }
        IWaterMarkModuleInternal waterMarkModuleInternal = ComboInternal.INSTANCE.waterMarkModuleInternal();
        Window window = this.getWindow();
        if (waterMarkModuleInternal != null && window != null) {
            waterMarkModuleInternal.removeWaterMark(window);
        }
        // Only a content view with this exact name triggers the uniwebview close notification.
        if (Objects.equals(contentView.getName(), "open_url_with_login_status")) {
            // 关闭外部向游戏通知
            InvokeNotify.INSTANCE.notify("uniwebview","uniwebview://close");
        }
    }

    /**
     * Forwards the provider's keyboard state to the web view's own listener.
     */
    @Override
    public void onChange(boolean open, int height, int x, int y) {
        contentView.getKeyboardChangedListener().onChange(open, height, x, y);
    }

    /**
     * Runs on the main thread through mainHandler. The Unity version is compared as a string:
     * "2022.3.1" and "6000.0" both compare at or above "2022", while "2021.3" compares below it.
     * Above that, the window becomes non-focusable, and nothing in this method clears that flag.
     */
    public void setFrame(GameFrame gameFrame) {
        if (gameFrame != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String unity = SDKInfo.INSTANCE.getUnityVersion();
                    if (!TextUtils.isEmpty(unity)) {
                        if(unity.compareTo("2022")>=0) {
                            Window window = getWindow();
                            if (window != null) {
                                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            }
                        }
                    }

                    setPosition(gameFrame.getX(), gameFrame.getY());
                    setSize(gameFrame.getWidth(), gameFrame.getHeight());
                }
            });
        }
    }

    /**
     * The window is pinned at the top-left at 0,0, and the web view is placed at x,y inside it
     * with translation. A hidden window is resumed first so the position applies to a visible
     * view.
     */
    public void setPosition(int x, int y) {
        Window window = this.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        View decorView = window.getDecorView();
        resumeWindowView(window, decorView);

        ComboLog.w("setFrameSupportDynamicDpi" + " decorView width=" + decorView.getMeasuredWidth() + ",height=" + decorView.getMeasuredHeight());

        window.setAttributes(layoutParams);


        contentView.setX(x);
        contentView.setY(y);
    }

    /**
     * The window fills the whole display, so the web view can be positioned anywhere in it; only
     * the web view takes the requested size.
     */
    public void setSize(int width, int height) {
        Window window = this.getWindow();

        Point display = displaySize();
        ComboLog.w("setFrameSupportDynamicDpi" + " displaySize x=" + display.x + ",y=" + display.y);
        window.setLayout(display.x, display.y);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        contentView.setLayoutParams(layoutParams);
    }

    @Override
    public void hide() {
        if (!unityMessageBeforeHideSent) {
            UnityUtils.sendUnityMessage(contentView.getName(), "OnGetWebViewPageBeforeHide", "");
            unityMessageBeforeHideSent = true;
        }
        // The message is sent before the view is shrunk or removed.
        Window window = getWindow();
        hideWindowView(window, window.getDecorView());

        if (provider != null) {
            provider.setKeyboardHeightObserver(null);
        }

    }

    /**
     * Resumes a hidden window before closing, so the dismiss runs on a visible view. If the window
     * was hidden, the resume re-arms the Unity message, so it is sent again here.
     */
    public void close() {
        Window window = getWindow();
        resumeWindowView(window, window.getDecorView());
        if (!unityMessageBeforeHideSent) {
            UnityUtils.sendUnityMessage(contentView.getName(), "OnGetWebViewPageBeforeHide", "");
            unityMessageBeforeHideSent = true;
        }
        Function0<Unit> dismissAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                dismiss();
                return Unit.INSTANCE;
            }
        };
            
       
        // dismiss runs as a callback once the web view's closing animation finishes.
        contentView.closeAfterAnimation(dismissAction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the web view is passed to the activity and consumed here. For a view at
        // x=100 with width 500, touches at x=50 or x=650 go to the activity. This does not apply
        // while a full-screen video is playing.
        if (contentView != null && !contentView.isFullscreenVideo()
                && (ev.getX() < contentView.getX() || ev.getX() > (contentView.getX() + contentView.getWidth())
                        || ev.getY() < contentView.getY() || ev.getY() > (contentView.getY() + contentView.getHeight()))) {
            // touches outside the web view go to the activity
            activity.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With the joypad combo enabled, the web view takes key focus whenever the dialog gains
        // focus.
        if (hasFocus && JoyPadConfig.INSTANCE.getJoyPadComboEnable()) {
            contentView.getWebView().requestFocus();
        }

        // Only a regain of focus counts (from false to true), and only while this activity is the
        // SDK's current one; then the focus change is passed on to the activity unless
        // fixResumeUnity returns true.
        if (hasFocus && !lastFocus && activity == SDKConfig.Companion.getInstance().getActivity()) {
            if (!TorviNor.fixResumeUnity()) {
                activity.onWindowFocusChanged(true);
            }
        }
        lastFocus = hasFocus;
    }
}

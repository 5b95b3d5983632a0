/*
 * Shows a pre-built content web view, looked up by a name passed in the launching Intent, in a
 * full-screen, transparent activity. onCreate checks the intent and the registry entry and
 * attaches the view. It applies orientation, cutout and system-bar settings, forwards an optional
 * layout listener passed as a binder, and starts a keyboard-height provider once the view has
 * posted. Back presses, close, hide and finish all end in finish, and unityMessageBeforeHideSent
 * keeps the OnGetWebViewPageBeforeHide message to one per instance. onResume and onPause attach
 * and detach the keyboard observer, and onDestroy releases the view, the provider and the
 * watermark.
 */
package com.landaRen.sdk.webview.framework.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.utils.WindowUtils;
import com.torvinor.support.basewebview.ObjectWrapperForBinder;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.R;
import com.landaRen.sdk.webview.common.system.software.keyboard.KeyboardHeightProvider;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.Window.WinDirection;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.support.utils.StatusBarUtils;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;
import com.landaren.combo.interf.IWaterMarkModuleInternal;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * MiHoYoWebview will show ContentWebView in WebActivity.
 */
public class WebActivity extends BaseLifeCyleActivity implements OnKeyboardChangedListener {
    /**
     * When set and isRedirect(n) is true, method n's body is skipped and invocationDispatch
     * handles the call; each anonymous class below has its own separate m__m.
     */
    public static RuntimeDirector m__m;

    //唯一标志,用于暴露给外部
    public String name;
    /**
     * webview container
     */
    public ContentWebView contentWebView;

    /**
     * Created in onCreate on the main looper; setFrame posts through it, so setFrame needs
     * onCreate to have run.
     */
    public Handler mainHandler;
    /**
     * Created in onCreate and closed in onDestroy; this activity is its observer only between
     * onResume and onPause.
     */
    public KeyboardHeightProvider provider;

    /**
     * True only when the intent asks for portrait; onExitAnim uses it to pick the exit animation.
     */
    public boolean isPortrait;
    /**
     * When false, onBackInvoked returns at once, so back neither steps through web history nor
     * closes the activity.
     */
    public boolean backEnabled = true;
    /**
     * Lets close and finish both try to send the before-hide message while only the first attempt
     * sends it; onCreate resets it.
     */
    public boolean unityMessageBeforeHideSent;


    /**
     * Called from onCreate and on every window focus change, so bars a user swipes into view are
     * hidden again when focus changes.
     */
    private void hideSystemUI() {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE                      // 不会随着System UI的隐藏把System UI识别为layout的一部分
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION           // 不会随着导航栏的隐藏把导航栏识别为layout的一部分
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN                // 不会随着状态栏的隐藏而把状态栏识别为layout的一部分
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION                  // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN                       // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);               // 任意手势交互,导航栏,状态栏会显示出现,之后自动隐藏
    }

    /**
     * Prepare the window for the web view dialog.
     */
    private void prepareWindow(String oritentation) {
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, this, new Object[]{oritentation});
            return;
        }
        // Called from onCreate only when the intent has the oritentation extra, so without it none
        // of these window settings apply.
        ComboLog.d("Preparing window layout for web view dialog.");
        Window window = this.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches that fall outside this window's bounds go to the windows behind it instead of
        // being captured here.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // The window neither resizes nor pans for the soft keyboard; keyboard height reaches the
        // page through the provider and onChange instead.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        //Fullscreen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int defaultScaleMode = this.getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = defaultScaleMode;
            this.getWindow().setAttributes(layoutParams);
            // onCreate sets SHORT_EDGES on API 28+ before calling prepareWindow, so this listener
            // is installed whenever the requested orientation equals the portrait value; landscape
            // and other values skip it.
            if (defaultScaleMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    && TextUtils.equals(WinDirection.PORTRAIT.get(), oritentation)) {
                //竖屏适配刘海屏
                this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    public static RuntimeDirector m__m;

                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            return (WindowInsets) m__m.invocationDispatch(0, this, new Object[]{v, insets});
                        }
                        //判断是否为刘海屏
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        // With no cutout the insets pass through and adaptLiuhai is not called.
                        if (displayCutout == null) {
                            ComboLog.e("cutout==null, is not notch screen");
                            // null==cutout, 表示当前手机不是刘海屏
                        } else {
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                // 不是刘海屏
                                ComboLog.d("不支持刘海");
                            } else {
                                // adaptLiuhai receives the whole DisplayCutout once per bounding
                                // rect, so a display with two cutout areas calls it twice.
                                for (Rect rect : rects) {
                                    if (contentWebView != null) {
                                        contentWebView.adaptLiuhai(displayCutout);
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

    public void close() {
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, this, EmptyArgs.EMPTY);
            return;
        }
        // Sent before the close animation starts; when finish runs afterwards it sees the flag and
        // does not send again.
        if (!unityMessageBeforeHideSent) {
            UnityUtils.sendUnityMessage(name, "OnGetWebViewPageBeforeHide", "");
            unityMessageBeforeHideSent = true;
        }
        // finish runs only from the callback handed to closeAfterAnimation, so the activity stays
        // open until that callback fires.
        contentWebView.closeAfterAnimation(new Function0<Unit>() {
            public static RuntimeDirector m__m;

            @Override
            public Unit invoke() {
                if (m__m != null && m__m.isRedirect(0)) {
                    return (Unit) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                }
               WebActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
    }


    @Override
    public void finish() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // Covers paths that reach finish directly, such as hide, the early exits in onCreate and
        // system calls, so the message goes out once however the activity ends.
        if (!unityMessageBeforeHideSent) {
            UnityUtils.sendUnityMessage(name, "OnGetWebViewPageBeforeHide", "");
            unityMessageBeforeHideSent = true;
        }
        super.finish();
    }

    public void hide() {
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, EmptyArgs.EMPTY);
            return;
        }
        // Unlike close, this skips the close animation and finishes immediately.
        finish();
    }

    @Override
    public void onBackInvoked() {
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, EmptyArgs.EMPTY);
            return;
        }
        if (!backEnabled) {
            return;
        }
        // Web history comes first: each back press goes one page back, and only when no history
        // remains does the view animate closed.
        BaseContentWebView contentWebView = this.contentWebView;
        if (contentWebView != null && contentWebView.getWebView().canGoBack()) {
            this.contentWebView.getWebView().goBack();
            return;
        }
        // Because of the isFinishing check, back presses made after finish has been called do not
        // start another close animation.
        if (!isFinishing()) {
            this.contentWebView.closeAfterAnimation(new Function0<Unit>() {
                public static RuntimeDirector m__m;

                @Override
                public Unit invoke() {
                    if (m__m != null && m__m.isRedirect(0)) {
                        return (Unit) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    }
                    WebActivity.this.finish();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, EmptyArgs.EMPTY);
            return;
        }
        // Sends the back key down the same path as onBackInvoked, so backEnabled and the history
        // rules apply the same way.
        onBackInvoked();
    }

    @Override
    public void onChange(boolean isKeyBoardVisible, int height, int keyboardHeightInPx, int width) {
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, this, new Object[]{isKeyBoardVisible, height, keyboardHeightInPx, width});
            return;
        }
        // Passes the values to the view's own listener; the provider reaches this only while the
        // activity is resumed, because onPause clears the observer.
        contentWebView.getKeyboardChangedListener().onChange(isKeyBoardVisible, height, keyboardHeightInPx, width);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Reset for each new instance so that this activity sends the before-hide message once
        // again.
        unityMessageBeforeHideSent = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowUtils.INSTANCE.onWindowCreate(getWindow());
        mainHandler = new Handler(getMainLooper());
        Intent intent = getIntent();
        // Without a webview_name extra there is nothing to show, so the activity closes at once.
        if (intent == null || !intent.hasExtra("webview_name")) {
            finish();
            return;
        }
        name = intent.getStringExtra("webview_name");
        // The view comes from a static registry keyed by that name; a missing entry also ends the
        // activity.
        ContentWebViewHolder holder = MiHoYoWebview.get(name);
        if (holder == null) {
            finish();
            return;
        }

        contentWebView = holder.getContentWebView();
        // A view that already has a parent cannot become this activity's content, so the case is
        // reported through h5Report with an error_msg and the activity finishes instead.
        if (contentWebView != null && contentWebView.getParent() != null) {
            HashMap params = new HashMap<>();
            params.put("error_msg", "contentWebView had be used");
            WebviewH5Log.INSTANCE.h5Report("webview_exception_in_webactivity_report", name, params, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            contentWebView = null;
            finish();
            return;
        }

        contentWebView.setActivity(this);

        final Window window = this.getWindow();

        StatusBarUtils.setTransparent(this);

        // hide navigation bar
        hideSystemUI();
        // set web container.
        setContentView(contentWebView);

        // get video parent view for support player like svideo.
        contentWebView.setVideoShowParentView((ViewGroup) window.getDecorView());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全屏布局
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置activity的布局延伸到刘海区域
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Setting SHORT_EDGES here, before prepareWindow runs, is what lets prepareWindow's
            // portrait cutout branch take effect.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }

        isPortrait = false;
        // Without this extra, neither orientation nor prepareWindow's transparency, touch and
        // fullscreen flags are applied.
        if (intent.hasExtra("oritentation")) {
            String oritentation = intent.getStringExtra("oritentation");
            if (TextUtils.equals(WinDirection.LANDSCAPE.get(), oritentation)) {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (TextUtils.equals(WinDirection.PORTRAIT.get(), oritentation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                isPortrait = true;
            }
            // Runs for any value of the extra, including values that match neither direction and
            // so leave the orientation unchanged.
            prepareWindow(oritentation);
        }

        Bundle listenerBundle = getIntent().getExtras();
        if (listenerBundle != null) {
            // The listener is used only if the binder is an ObjectWrapperForBinder holding an
            // OnGlobalLayoutListener; any other binder or content is ignored.
            IBinder listenerIBinder = listenerBundle.getBinder("global_listener");
            if (listenerIBinder instanceof ObjectWrapperForBinder) {
                Object listenerObject = ((ObjectWrapperForBinder) listenerIBinder).getData();
                if (listenerObject instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                    window.getDecorView().getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                public static RuntimeDirector m__m;

                                @Override
                                public void onGlobalLayout() {
                                    if (m__m != null && m__m.isRedirect(0)) {
                                        m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                        return;
                                    }
                                    ((ViewTreeObserver.OnGlobalLayoutListener) listenerObject).onGlobalLayout();
                                }
                            });
                }
            }
        }
        // Created here, but it reports to this activity only after onResume registers it as
        // observer.
        provider = new KeyboardHeightProvider(this);
        //等视图就绪后再启动键盘高度监听
        contentWebView.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                provider.start();
            }
        });
        // The watermark is optional: with no module or no window nothing is covered, and onDestroy
        // removes it under the same checks.
        IWaterMarkModuleInternal waterMarkModuleInternal = ComboInternal.INSTANCE.waterMarkModuleInternal();
        Window w = WebActivity.this.getWindow();
        if (waterMarkModuleInternal != null && w != null) {
            waterMarkModuleInternal.coverWaterMark(w);
        }
    }

    @Override
    public void onDestroy() {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDestroy();
        // contentWebView is null when onCreate refused a view that already had a parent, so this
        // activity does not destroy a view it never showed.
        if (contentWebView != null) {
            contentWebView.destroy();
        }

        if (provider != null) {
            provider.close();
        }

        //移除水印
        IWaterMarkModuleInternal waterMarkModuleInternal = ComboInternal.INSTANCE.waterMarkModuleInternal();
        Window w = WebActivity.this.getWindow();
        if (waterMarkModuleInternal != null && w != null) {
            waterMarkModuleInternal.removeWaterMark(w);
        }
        // Only for this registry name does destruction also send a close notification to
        // uniwebview listeners.
        if(Objects.equals(name,"open_url_with_login_status")){
            InvokeNotify.INSTANCE.notify("uniwebview","uniwebview://close");
        }
    }

    @Override
    public void onExitAnim() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // Portrait uses the module's alpha_out and other orientations use the platform fade_out;
        // the enter value 0 means no animation for the screen underneath.
        if (contentWebView != null && contentWebView.webviewAnimationEnable()) {
            if (isPortrait) {
                overridePendingTransition(0, R.anim.alpha_out);
            } else {
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        } else {
            super.onExitAnim();
        }
    }

    @Override
    public void onPause() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        super.onPause();
        if (provider != null) {
            // Detaching the observer stops keyboard changes from reaching onChange while paused;
            // the provider itself is closed only in onDestroy.
            provider.setKeyboardHeightObserver(null);
        }
    }

    @Override
    public void onResume() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        super.onResume();
        if (provider != null) {
            provider.setKeyboardHeightObserver(this);
        }
        // Sent again on every resume, not just on the first one.
        contentWebView.notifyWebJoyPadConfig();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, new Object[]{hasFocus});
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // With joypad combo on, the inner WebView takes focus when the window gains it, so key
        // input goes to the page.
        if (hasFocus && JoyPadConfig.INSTANCE.getJoyPadComboEnable()) {
            contentWebView.getWebView().requestFocus();
        }
        // Runs on both focus gain and focus loss.
        hideSystemUI();
    }

    public void setBackEnabled(boolean backEnabled) {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{backEnabled});
            return;
        }
        this.backEnabled = backEnabled;
    }

    public void setFrame(GameFrame gameFrame) {
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, this, new Object[]{gameFrame});
            return;
        }
        // Posting to the main handler lets callers use setFrame from any thread; the view changes
        // later, on the main thread.
        mainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                // A null frame is ignored. Example: x=100, y=50, width 800, height 600 moves the
                // view's top-left to (100, 50) in its parent and sets its layout size to 800 by
                // 600.
                if (gameFrame != null) {
                    contentWebView.setX(gameFrame.getX());
                    contentWebView.setY(gameFrame.getY());
                    // The view has layout params only once it is attached, which setContentView in
                    // onCreate ensures.
                    ViewGroup.LayoutParams layoutParams = contentWebView.getLayoutParams();
                    layoutParams.width = gameFrame.getWidth();
                    layoutParams.height = gameFrame.getHeight();
                    contentWebView.setLayoutParams(layoutParams);
                }
            }
        });
    }
}

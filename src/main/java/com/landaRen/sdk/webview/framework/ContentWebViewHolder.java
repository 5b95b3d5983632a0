/*
 * Wraps one ContentWebView together with the carrier that puts it on screen, and tracks whether it
 * is hidden or closed. Construction builds the web view and routes both its close button and its
 * joypad close event to close(). load() stores the URL and then loads it. show() creates a carrier
 * on first use, either activity or dialog, from the URL's win_direction and the current
 * orientation, and applies any frame set earlier. The two frame setters scale the caller's
 * coordinates to screen pixels in gameFrame. Each method first asks its class's static
 * RuntimeDirector whether to forward the call, and if so it skips its own body.
 */
package com.landaRen.sdk.webview.framework;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowMetrics;
import android.webkit.WebView;

import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor;
import com.landaRen.sdk.inner.WebViewActivityTracker;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.constants.Window;
import com.landaRen.sdk.webview.entity.GameFrame;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IPassportPlatformOSModule;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ContentWebViewHolder {

    /**
     * Shared by all instances because it is static. When it is non-null and isRedirect returns
     * true for a method's index, that method passes this and its arguments to invocationDispatch
     * and returns the cast result instead of running its own code.
     */
    public static RuntimeDirector m__m;
    public Activity activity;
    public String name;
    /**
     * The last URL passed to setUrl. newCarrier reads its win_direction, and the page open and
     * close tracking calls report it.
     */
    public String url;
    /**
     * Stays null until one of the frame setters runs. While it is null, show applies no frame and
     * hideNavigationBar is allowed to act.
     */
    public GameFrame gameFrame;
    public ContentWebView contentWebView;
    /**
     * True only when the URL's no_joypad_close query value is exactly "1". It is recomputed on
     * every setUrl.
     */
    public boolean noJoyPadClose = false;
    /**
     * Null until show builds a carrier through newCarrier or setCarrier supplies one. While it is
     * null, close and hide leave the display alone.
     */
    public BaseCarrier carrier;
    /**
     * One-way flag. close sets it and nothing here clears it. After that, load, show, hide and the
     * web view setting methods do nothing.
     */
    public boolean isClosed = false;
    /**
     * Read only when newCarrier builds a carrier, so changing it after the first show does not
     * reach a carrier that already exists.
     */
    public boolean backEnabled = true;
    /**
     * Starts true. show clears it, and hide sets it only when a carrier exists.
     */
    public boolean isHide = true;
    public boolean isHideDueToLifeCycle = false;
    /**
     * Records which kind of carrier newCarrier built. hideDueToLifeCycle refuses to act while it
     * is true.
     */
    public boolean isActivityCarrier = false;
    /**
     * Holds the holder only through a WeakReference, so registering this processor on the web view
     * does not by itself keep the holder reachable.
     */
    public static class JoyPadCloseEventProcessor implements IJoyPadCloseEventProcessor {
                    public static RuntimeDirector m__m;
                    public final WeakReference<ContentWebViewHolder> hostWeak;
        public JoyPadCloseEventProcessor(ContentWebViewHolder host) {
                            hostWeak = new WeakReference<>(host);
                        }

        @Override
        public boolean onJoyPadCloseEvent() {
            RuntimeDirector runtimeDirector = m__m;
            if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
                return (boolean) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
            final ContentWebViewHolder host = hostWeak.get();
                        if (host != null
                                && !host.contentWebView.getIsSetFramed() && !host.noJoyPadClose) {
                            host.close();
                            return true;
                        }
            return false;
        }

                }
    /**
     * Uses view type 3 when the caller gives none.
     */
    public ContentWebViewHolder(Activity activity, String name) {
        this.name = name;
        this.activity = activity;
        init(3);
    }

    public ContentWebViewHolder(Activity activity, String name, int viewType) {
        this.name = name;
        this.activity = activity;
        init(viewType);
    }

    /**
     * Returns "" for an empty URL, and also when parsing throws; a throw is additionally reported
     * with the url and key. Otherwise it returns getQueryParameter's result, which is null when
     * the key is absent. For example, "...?no_joypad_close=1" with key "no_joypad_close" yields
     * "1".
     */
    private String getUrlQuery(String url, String key) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(27)) {
            return (String) runtimeDirector.invocationDispatch(27, this, new Object[]{url, key});
        }
        try {
            if (TextUtils.isEmpty(url)) return "";
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("url", url);
            paramMap.put("key", key);
            WebviewH5Log.INSTANCE.h5Report(
                    "webview_invoke_get_url_query_error",
                    name,
                    paramMap,
                    WebviewType.WEBVIEW_TYPE_ACTIVITY
            );
        }
        return "";
    }

    /**
     * Runs from both constructors, so contentWebView is set before any other method can use it.
     * The joypad processor and the close click listener both end in close().
     */
    private void init(int viewType) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{viewType});
            return;
        }
        contentWebView = new ContentWebView(activity, name, viewType);
        contentWebView.setJoyPadCloseEventProcessor(new JoyPadCloseEventProcessor(this));
        registerListener();
    }

    /**
     * Chooses the carrier by comparing the URL's win_direction with the activity's orientation. If
     * win_direction equals LANDSCAPE while the activity is portrait, or PORTRAIT while it is
     * landscape, it sets a default background and builds an ActivityCarrier. A matching
     * orientation, a missing parameter, an empty URL or any exception leads to a DialogCarrier.
     */
    private BaseCarrier newCarrier() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(26)) {
            return (BaseCarrier) runtimeDirector.invocationDispatch(26, this, EmptyArgs.EMPTY);
        }
        BaseCarrier carrier = null;
                    boolean isOrientationMismatchToLandscape = false;
                    boolean isOrientationMismatchToPortrait = false;
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            final String winDirection = Uri.parse(url).getQueryParameter("win_direction");
                            //横屏游戏在竖屏手机上
                            if (TextUtils.equals(winDirection, Window.WinDirection.LANDSCAPE.get()) && ScreenUtils.isPortrait(activity)) {
                                isOrientationMismatchToLandscape = true;
                            }
                            //竖屏游戏在横屏手机上
                            if (TextUtils.equals(winDirection, Window.WinDirection.PORTRAIT.get()) && ScreenUtils.isLandscape(activity)) {
                                isOrientationMismatchToPortrait = true;
                            }
                            if (isOrientationMismatchToLandscape || isOrientationMismatchToPortrait) {
                                // The portrait-game-on-landscape case takes the _v_ background
                                // image. The landscape-game-on-portrait case takes the other one.
                                String bgPath = isOrientationMismatchToPortrait ? "sdk/img/webview_bg_v_default.png" : "sdk/img/webview_bg_default.png";
                                Drawable drawable = DrawableUtils.getDrawable(activity, bgPath);
                                // 设置默认背景
                                contentWebView.getWebParentLayout().setBackgroundDrawable(drawable);
                                isActivityCarrier = true;
                                carrier = new ActivityCarrier(activity, name, backEnabled, winDirection);
                            }
                        } catch (Exception e) {
                            // The exception is only logged. carrier stays null, so the fallback
                            // below still produces a dialog carrier.
                            ComboLog.d("newCarrier", e);
                        }
                    }
                    if (carrier == null) {
                        // Resetting the flag matters: if the ActivityCarrier constructor threw
                        // after isActivityCarrier was set to true, the dialog fallback would
                        // otherwise be marked as an activity carrier.
                        isActivityCarrier = false;
                        carrier = new DialogCarrier(activity, backEnabled);
                    }
        return carrier;
    }

    private void registerListener() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        // The close button takes the same path as the joypad close event, but without the
        // no_joypad_close or framed checks.
        contentWebView.setCloseOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                    return;
                }
                close();
            }
        });
    }

    /**
     * Safe to call more than once, because the second call finds isClosed set and does nothing.
     * Tracking and carrier.close run only when a carrier exists. isClosed is set even without a
     * carrier, so a holder closed before its first show can never be shown.
     */
    public void close() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY);
            return;
        }
        if (!this.isClosed) {
                        if (carrier != null) {
                            // Reports the stored url and the web view's launchWebViewID. It must
                            // run before carrier.close.
                            WebViewActivityTracker.INSTANCE.traceActivityPageClose(
                                    getUrl(),
                                    getContentWebView().launchWebViewID
                            );
                            carrier.close();
                        }
                        this.isClosed = true;
                    }
    }

    public BaseCarrier getCarrier() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(11)) {
            return (BaseCarrier) runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return carrier;
    }

    public ContentWebView getContentWebView() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(15)) {
            return (ContentWebView) runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY);
        }
        return contentWebView;
    }

    public String getName() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(7)) {
            return (String) runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY);
        }
        return name;
    }

    /**
     * Builds a JSON string whose values are strings, for example
     * {"screen_width":"1080","screen_height":"2400"}. If a step throws, the exception is printed
     * and whatever was already put is returned, down to "{}".
     */
    public String getNativeScreenInfo() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(22)) {
            return (String) runtimeDirector.invocationDispatch(22, this, EmptyArgs.EMPTY);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            int screenWidth;
            int screenHeight;
            // From API 31 the size comes from the current window bounds. Below that it comes from
            // the default display's real metrics, which include system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                WindowMetrics windowMetrics = activity.getWindow().getWindowManager().getCurrentWindowMetrics();
                Rect rect = windowMetrics.getBounds();
                screenWidth = rect.width();
                screenHeight = rect.height();
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
            jsonObject.put("screen_width", String.valueOf(screenWidth));
            jsonObject.put("screen_height", String.valueOf(screenHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getUrl() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(9)) {
            return (String) runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        return url;
    }

    /**
     * Has no null checks, so it needs contentWebView and its WebView to exist.
     */
    public String getUserAgent() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(18)) {
            return (String) runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return contentWebView.getWebView().getSettings().getUserAgentString();
    }

    /**
     * Leaves isHide unchanged when no carrier exists yet, so a holder that was never shown still
     * reports hidden.
     */
    public void hide() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        if (!isClosed) {
                        if (carrier != null) {
                            carrier.hide();
                            this.isHide = true;
                        }
                    }
    }

    /**
     * Activity carriers stay visible through lifecycle hides. The flag is set before hide(), so it
     * becomes true even when hide then finds no carrier; show is what clears it.
     */
    public void hideDueToLifeCycle() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY);
            return;
        }
        if (!isClosed) {
            if (this.isActivityCarrier) {
                ComboLog.d("contentWebViewHolder refuse hide due to activity carrier");
                return;
            }
            isHideDueToLifeCycle = true;
            hide();
        }
    }

    /**
     * Ignored once a frame has been set through gameFrame, or after close.
     */
    public void hideNavigationBar(boolean hide) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(25)) {
            runtimeDirector.invocationDispatch(25, this, new Object[]{hide});
            return;
        }
        if (!isClosed && contentWebView != null && gameFrame == null) {
            contentWebView.hideNavigationBar(hide);
        }
    }

    public boolean isHide() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(12)) {
            return (boolean) runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY);
        }
        return isHide;
    }

    public boolean isHideDueToLifeCycle() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(13)) {
            return (boolean) runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY);
        }
        return isHideDueToLifeCycle;
    }

    /**
     * setUrl runs first, so the url field and noJoyPadClose reflect the caller's URL. loadUrl may
     * then receive a rewritten one.
     */
    public void load(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{url});
            return;
        }
        if (!isClosed) {
                        this.setUrl(url);

                        if (contentWebView != null && contentWebView.getWebView() != null) {
                            // In the oversea config, the URL may gain a query through
                            // addLrsagQueryIfMinor. Cookies are then set for that rewritten URL,
                            // which is the one that gets loaded.
                            if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
                                // 海外：注入 cookie
                                LogRetentionHelper helper = LogRetentionHelper.INSTANCE;
                                url = helper.addLrsagQueryIfMinor(url);
                                helper.setLrsagCookie(url);
                                IPassportPlatformOSModule passportPlatform =
                                        ComboInternal.INSTANCE.passportPlatformOSInternal();
                                // The passport module may be absent, in which case the box and
                                // region cookie is skipped.
                                if (passportPlatform != null) {
                                    passportPlatform.setBoxAndRegionCookie(url);
                                }
                            }
                            contentWebView.getWebView().loadUrl(url);
                        }
                    }
    }

    public void setBackEnabled(boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, new Object[]{enabled});
        } else {
            backEnabled = enabled;
            return;
        }
    }

    /**
     * Maps true to OVER_SCROLL_ALWAYS and false to OVER_SCROLL_NEVER on the inner WebView.
     */
    public void setBouncesEnabled(boolean enabled) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(23)) {
            runtimeDirector.invocationDispatch(23, this, new Object[]{enabled});
            return;
        }
        if (!isClosed && contentWebView != null) {
                        WebView webView = contentWebView.getWebView();
                        if (webView != null) {
                            if (enabled) {
                                webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
                            } else {
                                webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            }
                        }

                    }
    }

    /**
     * A carrier supplied here makes show skip newCarrier. show also skips calling setWebView for
     * it, and isActivityCarrier is not updated by this method.
     */
    public void setCarrier(BaseCarrier carrier) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, new Object[]{carrier});
            return;
        }
        this.carrier = carrier;
    }

    public void setContentWebView(ContentWebView contentWebView) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, new Object[]{contentWebView});
            return;
        }
        this.contentWebView = contentWebView;
    }

    /**
     * When both unity sizes are positive, the coordinates are scaled from that reference size to
     * the display's real pixel size. Otherwise they are used as pixels unchanged. Either way the
     * result becomes gameFrame, and the web view is told to apply it.
     */
    public void setFrame(int x, int y, int width, int height, int unityWidth, int unityHeight) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, new Object[]{x, y, width, height, unityWidth, unityHeight});
            return;
        }
        if (unityWidth > 0 && unityHeight > 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Float arithmetic, truncated at the end. For example, on a real width of 2400 with
            // unityWidth 1920, x 960 becomes 2400 * 960 / 1920 = 1200, and a width of 480 becomes
            // 600.
            float rWidth = displayMetrics.widthPixels;
            float rHeight = displayMetrics.heightPixels;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("real_metrics", displayMetrics.toString());
            paramMap.put("real_metrics_dpi", String.valueOf(displayMetrics.densityDpi));
            paramMap.put("default_metrics", dm.toString());
            paramMap.put("default_metrics_dpi", String.valueOf(dm.densityDpi));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                paramMap.put("device_dpi", String.valueOf(DisplayMetrics.DENSITY_DEVICE_STABLE));
            }

            // Reports the real and default display metrics and densities before scaling, so size
            // differences can be traced.
            WebviewH5Log.INSTANCE.h5Report(
                    "webview_invoke_set_frame_calculate_width_height",
                    name,
                    paramMap,
                    WebviewType.WEBVIEW_TYPE_ACTIVITY
            );

            // 做屏幕分辨率适配
            x = (int) (rWidth * x / unityWidth);
            y = (int) (rHeight * y / unityHeight);
            width = (int) (rWidth * width / unityWidth);
            height = (int) (rHeight * height / unityHeight);

            gameFrame = new GameFrame(x, y, width, height);
        } else {
            gameFrame = new GameFrame(x, y, width, height);
        }

        // gameFrame is set before this call, and show also reapplies it to the carrier later.
        if (contentWebView != null) {
            contentWebView.setFrame();
        }
    }

    /**
     * Scales by the activity's actual window size rather than the physical display. It then clamps
     * the origin onto the screen and shrinks the size, keeping its ratio, so the frame does not
     * run past the right or bottom edge. unityDpi is only reported. The report's protection flag
     * is true when any fallback, clamp or shrink happened.
     */
    public void setFrameSupportDynamicDpi(int x, int y, int width, int height, int unityWidth, int unityHeight, float unityDpi) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, new Object[]{x, y, width, height, unityWidth, unityHeight, unityDpi});
            return;
        }
        // 获取屏幕实际尺寸
        int screenWidth, screenHeight;
        // While the activity is alive the decor view gives the laid-out window size. Otherwise it
        // falls back to window bounds from API 30, or to real display metrics below that.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            screenWidth = activity.getWindow().getDecorView().getWidth();
            screenHeight = activity.getWindow().getDecorView().getHeight();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = activity.getWindow().getWindowManager().getCurrentWindowMetrics();
                Rect rect = windowMetrics.getBounds();
                screenWidth = rect.width();
                screenHeight = rect.height();
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        }

        // 1. 转换坐标到当前屏幕
        int finalX, finalY, finalWidth, finalHeight;
        boolean isProtected = false;

        // Integer arithmetic, truncated toward zero. For example, x 960 with screenWidth 2400 and
        // unityWidth 1920 gives 960 * 2400 / 1920 = 1200.
        if (unityWidth > 0 && unityHeight > 0) {
            // 转换坐标到当前屏幕
            finalX = (int) (x * screenWidth / unityWidth);
            finalY = (int) (y * screenHeight / unityHeight);
            finalWidth = (int) (width * screenWidth / unityWidth);
            finalHeight = (int) (height * screenHeight / unityHeight);
        } else {
            finalX = x;
            finalY = y;
            finalWidth = width;
            finalHeight = height;
            // Without a reference size the coordinates pass through unchanged, and this counts as
            // a protected result.
            isProtected = true;
        }

        // 2. 兜底保护
        if (finalX < 0 || finalY < 0) {
            finalX = Math.max(finalX, 0);
            finalY = Math.max(finalY, 0);
            isProtected = true;
        }

        // 3. 检查 WebView 是否超出屏幕右/下边界
        boolean overRight = (finalX + finalWidth) > screenWidth;
        boolean overBottom = (finalY + finalHeight) > screenHeight;

        // 4. 自动调整 WebView 尺寸（保持比例）
        double aspectRatio = (double) finalWidth / finalHeight; // 原始宽高比
        int availableWidth = screenWidth - finalX; // 右侧可用宽度
        int availableHeight = screenHeight - finalY; // 底部可用高度

        // On a 1000x600 screen, a frame at (800,100) sized 400x300 overruns only the right edge.
        // Its width becomes 200 and its height (int)(200 / 1.333) = 150.
        if (overRight || overBottom) {
            isProtected = true;
            // 如果同时超出右和下，按限制较严格的一边等比缩放
            if (overRight && overBottom) {
                // The rule compares the height that the available width would imply against the
                // available height. With 600 of width and 100 of height available and a ratio of
                // 1.333, the implied height is 450 > 100, so the height becomes 100 and the width
                // 133. With 200 and 200 available, the implied height is 150, so the width becomes
                // 200 and the height 150.
                if ((int) (availableWidth / aspectRatio) > availableHeight) { // 高度受限
                    finalHeight = availableHeight;
                    finalWidth = (int) (finalHeight * aspectRatio);
                } else { // 宽度受限
                    finalWidth = availableWidth;
                    finalHeight = (int) (finalWidth / aspectRatio);
                }
            }
            // 仅超出右侧：按可用宽度等比缩放
            else if (overRight) {
                finalWidth = availableWidth;
                finalHeight = (int) (finalWidth / aspectRatio);
            }
            // 仅超出底部：按可用高度等比缩放
            else {
                finalHeight = availableHeight;
                finalWidth = (int) (finalHeight * aspectRatio);
            }
        }

        // 5. 应用最终尺寸
        gameFrame = new GameFrame(finalX, finalY, finalWidth, finalHeight);
        if (contentWebView != null) {
            contentWebView.setFrame();
        }

        // The report puts the raw inputs beside the final values. x, y, width and height were
        // never reassigned here, so they still hold what the caller passed.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("x", String.valueOf(x));
        paramMap.put("y", String.valueOf(y));
        paramMap.put("width", String.valueOf(width));
        paramMap.put("height", String.valueOf(height));
        paramMap.put("unityWidth", String.valueOf(unityWidth));
        paramMap.put("unityHeight", String.valueOf(unityHeight));
        paramMap.put("finalX", String.valueOf(finalX));
        paramMap.put("finalY", String.valueOf(finalY));
        paramMap.put("finalWidth", String.valueOf(finalWidth));
        paramMap.put("finalHeight", String.valueOf(finalHeight));
        paramMap.put("screenWidth", String.valueOf(screenWidth));
        paramMap.put("screenHeight", String.valueOf(screenHeight));
        paramMap.put("screenwidthReal", String.valueOf(displayMetrics.widthPixels));
        paramMap.put("screenHeightReal", String.valueOf(displayMetrics.heightPixels));
        paramMap.put("densityDpiReal", String.valueOf(displayMetrics.densityDpi));
        paramMap.put("densityDpi", String.valueOf(activity.getResources().getDisplayMetrics().densityDpi));
        paramMap.put("default_metrics", dm.toString());
        paramMap.put("default_metrics_dpi", String.valueOf(dm.densityDpi));
        paramMap.put("unityDpi", String.valueOf(unityDpi));
        paramMap.put("protection", String.valueOf(isProtected));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            paramMap.put("device_dpi", String.valueOf(DisplayMetrics.DENSITY_DEVICE_STABLE));
        }
        ComboLog.w("setFrameSupportDynamicDpi params=" + JSONHelper.INSTANCE.toJSONString(paramMap));
        WebviewH5Log.INSTANCE.h5Report(
                "webview_invoke_set_frame_calculate_width_height",
                name,
                paramMap,
                WebviewType.WEBVIEW_TYPE_ACTIVITY
        );
    }

    public void setName(String name) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{name});
        } else {
            this.name = name;
            return;
        }
    }

    /**
     * noJoyPadClose is recomputed from every new URL. A URL without the parameter, or an empty
     * one, clears it.
     */
    public void setUrl(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{url});
        } else {
            this.url = url;
            noJoyPadClose = Objects.equals(getUrlQuery(url, "no_joypad_close"), "1");
        }
    }

    public void setUserAgent(String ua) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, new Object[]{ua});
            return;
        }
        if (!isClosed) {
                        if (contentWebView != null && contentWebView.getWebView() != null) {
                            contentWebView.getWebView().getSettings().setUserAgentString(ua);
                        }
                    }
    }

    public void setZoomEnable(boolean enable) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, new Object[]{Boolean.valueOf(enable)});
            return;
        }
        if (!this.isClosed) {
                        if (contentWebView != null && contentWebView.getWebView() != null) {
                            contentWebView.getWebView().getSettings().setSupportZoom(enable);
                        }
                    }
    }

    /**
     * Builds the carrier on first show and hands it the web view. Every call records a page load
     * start, shows the carrier and clears both hide flags.
     */
    public void show() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        if (!isClosed) {
                        if (carrier == null) {
                            ComboLog.d("ContentWebView show : carrier is null and will be generated");
                            carrier = newCarrier();
                            carrier.setWebView(contentWebView);
                        }

                        WebViewActivityTracker.INSTANCE.traceActivityPageLoadStart(
                                getUrl(),
                                getContentWebView().launchWebViewID
                        );
                        carrier.show();

                        this.isHide = false;
                        this.isHideDueToLifeCycle = false;

                        // Reapplies a frame set before the carrier existed, or before a hide, and
                        // then refreshes the web view's cover view.
                        if (gameFrame != null) {
                            carrier.setFrame(gameFrame);
                            if (contentWebView != null) {
                                contentWebView.refreshCoverView(true);
                            }
                        }
                    }
    }
}

/*
 * Hosts a web page in an activity-owned view, wiring a WebView from WebViewManager with custom web
 * and chrome clients, JavaScript bridges, and keyboard and gamepad notifications. The constructor
 * runs init, which builds the parent view, creates the keyboard listener and registers the share,
 * device-fingerprint and gamepad-config hooks, while initWebView supplies the WebView that
 * createWebView builds. Web client callbacks update the shared isLoading and isJsReady flags and a
 * per-load success flag, show or hide the navigation bar by framed mode and fullscreen URL
 * parameters, and report results to the game side, logging and tracking. Every method first asks
 * the static RuntimeDirector whether its index is redirected and, if so, returns whatever
 * invocationDispatch gives instead of running its own body. destroy undoes the registrations and
 * tells the game side that the page closed.
 */
package com.landaRen.sdk.webview.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.torvinor.support.basewebview.ProgressCallback;
import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.torvinor.support.basewebview.WebViewChromeClient;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;
import com.torvinor.support.basewebview.js.JsFactory;
import com.torvinor.support.basewebview.js.notifyevent.JoyPadNotifyEvent;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.landaRen.sdk.inner.WebViewActivityTracker;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.software.broswer.DeviceFingerprintBridge;
import com.landaRen.sdk.webview.common.system.software.broswer.JsBridge;
import com.landaRen.sdk.webview.common.system.software.broswer.OnMenuShareBridge;
import com.landaRen.sdk.webview.common.system.software.keyboard.GlobalLayoutListener;
import com.landaRen.sdk.webview.common.system.software.keyboard.OnKeyboardChangedListener;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.constants.Window;
import com.landaRen.sdk.webview.entity.event.KeyboardDownEvent;
import com.landaRen.sdk.webview.entity.event.KeyboardUpEvent;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.WebViewManager;
import com.landaRen.sdk.webview.module.preload.PreloadManager;
import com.landaRen.support.web.JoyPadWebViewClient;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class ContentWebView extends JoyPadContentWebView {

    /**
     * Static redirect hook checked at the top of every method below; each method passes its own
     * fixed index, so indexes must stay distinct within this class.
     */
    public static RuntimeDirector m__m;
    public String name;
    public int animOption;
    /**
     * True while a page is loading: set by onPageStarted and by any progress below 100, cleared at
     * 100 and in onPageFinished. The delayed check in checkScreenMode reads it to decide whether
     * to bring the bar back.
     */
    public boolean isLoading;
    /**
     * Framed mode, set only by setFrame. Once it is set the navigation bar is hidden on each load,
     * can't be shown again, and load errors show an empty cover without the error animation.
     */
    public boolean isSetFramed;
    public JsBridge jsBridge;
    /**
     * Starts false and is reset on each page start. It turns true in onPageFinished, and
     * notifyWebJoyPadConfig sends nothing to the page until then.
     */
    public boolean isJsReady = false;
    public Activity activity;
    public OnMenuShareBridge onMenuShareBridge;
    public WebViewChromeClient webChromeClient;
    public OnKeyboardChangedListener keyboardChangedListener;
    /**
     * Key under which the share bridge is registered in JsFactory in init and removed in destroy.
     */
    public final String SHARE_BRIDGE_NAME = "onMenuShare";
    public final String DEVICE_FINGERPRINT_BRIDGE_NAME = "getDeviceFp";
    public Function1<String, Unit> uniListener;
    /**
     * Subscribed to gamepad config changes in init and unsubscribed in destroy; the same instance
     * must be used for both, or the unsubscribe won't match.
     */
    public Function0<Unit> mOnJoyPadConfigChange = new Function0<Unit>() {
        public static RuntimeDirector m__m;

        @Override
        public Unit invoke() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return (Unit) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
            notifyWebJoyPadConfig();
            return Unit.INSTANCE;
        }
    };

    /**
     * Fields are assigned before init runs because init reads name and animOption. A
     * webViewTrackType of 2 is passed to every tracker call this view makes.
     */
    public ContentWebView(@NonNull Activity activity, String name, int animOption) {
        super(activity);
        this.name = name;
        this.activity = activity;
        this.animOption = animOption;
        this.webViewTrackType = 2;
        init();
    }

    /**
     * Gets a WebView for the activity from WebViewManager, makes its background fully transparent
     * (alpha 0), then attaches the web client and chrome client and two JavaScript interfaces. The
     * chrome client is kept in webChromeClient for the video methods, and the first bridge in
     * jsBridge for keyboard, gamepad and URL-scheme events, so both stay null until this has run.
     */
    private VideoEnabledWebView createWebView() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            return (VideoEnabledWebView) runtimeDirector.invocationDispatch(20, this, EmptyArgs.EMPTY);
        }
        VideoEnabledWebView webView = WebViewManager.getInstance().getWebView(activity);
        webView.setBackgroundColor(0x00FFFFFF);
        webView.setWebViewClient(getWebViewClient());
        webChromeClient = getWebChromeClient(webView);
        webView.setWebChromeClient(webChromeClient);
        jsBridge = new JsBridge(activity, webView, name);
        webView.addJavascriptInterface(jsBridge, "messageHandlers");
        webView.addJavascriptInterface(new com.torvinor.support.basewebview.js.JsBridge(webView, WebviewType.WEBVIEW_TYPE_ACTIVITY, name), "MiHoYoSDKInvoke");
        return webView;
    }

    private WebViewChromeClient getWebChromeClient(VideoEnabledWebView webView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            return (WebViewChromeClient) runtimeDirector.invocationDispatch(22, this, new Object[]{webView});
        }
        // The progress callback keeps isLoading in step with progress and refreshes the navigation
        // view on each change.
        WebViewChromeClient webChromeClient = new WebViewChromeClient(activity, webView, WebviewType.WEBVIEW_TYPE_ACTIVITY, name);
        webChromeClient.setProgressCallback(new ProgressCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{view, Integer.valueOf(newProgress)});
                    return;
                }
                if (newProgress == 100) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }
                updateNavigationView();
            }
        });
        // Handles page requests to open or close windows by creating and closing separate named
        // webview instances.
        webChromeClient.setWindowCallback(new WebViewChromeClient.WindowCallback() {
            public static RuntimeDirector m__m;

            public final String PREFIX = "WEBVIEW_NEW_WINDOW_";
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    return (Boolean) runtimeDirector.invocationDispatch(0, this, new Object[]{view, Boolean.valueOf(isDialog), Boolean.valueOf(isUserGesture), resultMsg});
                }
                String newWebViewName = findValidName();
                MiHoYoWebview.init(activity, newWebViewName);
                MiHoYoWebview.show(newWebViewName);
                MiHoYoWebview.mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector runtimeDirector = m__m;
                        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                            return;
                        }
                        ContentWebViewHolder contentWebViewHolder = MiHoYoWebview.get(newWebViewName);
                        if (contentWebViewHolder != null) {
                            BaseContentWebView baseContentWebView = contentWebViewHolder.getContentWebView();
                            if (baseContentWebView != null) {
                                WebView web = baseContentWebView.getWebView();
                                if (web != null) {
                                    // The platform's create-window contract: the new WebView goes
                                    // into the transport carried by resultMsg, and sending the
                                    // message completes the window.
                                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                                    transport.setWebView(web);
                                    resultMsg.sendToTarget();
                                }
                            }
                        }
                    }
                });

                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[]{window});
                    return;
                }
                String name = MiHoYoWebview.getNameByWebView(window);
                if (!TextUtils.isEmpty(name)){
                    MiHoYoWebview.close(name);
                }

            }

            // Linear search for the first free suffix: with WEBVIEW_NEW_WINDOW_0 and
            // WEBVIEW_NEW_WINDOW_1 taken it tries 0, then 1, then returns WEBVIEW_NEW_WINDOW_2.
            private String findValidName() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    return (String) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
                }
                int count = 0;
                while (MiHoYoWebview.contains(PREFIX+count)) {
                    ++count;
                }
                return PREFIX+count;
            }
        });
        return webChromeClient;
    }

    private JoyPadWebViewClient getWebViewClient() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return (JoyPadWebViewClient) runtimeDirector.invocationDispatch(21, this, EmptyArgs.EMPTY);
        }
        return new JoyPadWebViewClient() {
            public static RuntimeDirector m__m;
            // Per-load result: set true in onPageStarted and cleared by an http(s) load error or
            // any SSL error, so onPageFinished can tell success from failure.
            public boolean isSuccess;
            // Makes sure the navigation bar is hidden at most once per load from resource
            // callbacks; onPageStarted resets it.
            public boolean hidedWhenLoadResource = false;
            // Builds the JSON error payload with url, code and message keys. A JSONException is
            // only printed, so the result may lack keys but is always a JSON object string.
            private String getErrorJson(String url, int code, String msg){
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                    return (String) runtimeDirector.invocationDispatch(7, this, new Object[]{url, Integer.valueOf(code), msg});
                }
                JSONObject json = new JSONObject();
                try {
                    json.putOpt("url", url);
                    json.putOpt("code", Integer.valueOf(code));
                    json.putOpt("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return json.toString();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{view, url});
                    return;
                }
                super.onLoadResource(view, url);

                if (hidedWhenLoadResource){
                    return;
                }

                if (isSetFramed || isFullScreenUrl(url)){
                    hideNavigationBar(true);
                    hidedWhenLoadResource = true;
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    runtimeDirector.invocationDispatch(2, this, new Object[]{view, url});
                    return;
                }
                super.onPageFinished(view, url);
                isLoading = false;
                isJsReady = true;
                // The game message, page-finish listener and tracking run only for a successful
                // load, even when progress is below 100.
                if (isSuccess) {
                    if (view.getProgress() == 100) {
                        webLoadingFinish();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> detectUrlOnPageFinished(url), 100);
                    }
                    UnityUtils.sendUnityMessage(name, "OnGetWebViewPageFinish", url);
                    if (MiHoYoWebview.listener != null) {
                        MiHoYoWebview.listener.onPageFinish();
                    }
                    WebViewTracker.performance(view, launchWebViewID, webViewTrackType);
                    WebViewActivityTracker.INSTANCE.traceActivityPageLoadFinish(url, launchWebViewID);
                } else {
                    detectUrlOnPageFinished(url);
                }
                getWebView().requestFocus();

                // isJsReady was just set, so the current gamepad config can now reach the page.
                notifyWebJoyPadConfig();
                Map<String, Object> options = new HashMap<>();
                options.put("url", url);
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_page_finished", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, new Object[]{view, url, favicon});
                    return;
                }
                super.onPageStarted(view, url, favicon);
                isSuccess = true;
                isLoading = true;
                isJsReady = false;
                detectUrlOnPageStart(url);
                hidedWhenLoadResource = false;
                if (isNavigationExist() && getNavigationBar().getVisibility() == VISIBLE) {
                    webLoadingStart();
                }

                Map<String, Object> options = new HashMap<>();
                options.put("url", url);
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_page_started", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String url) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(4, this, new Object[]{view, Integer.valueOf(errorCode), description, url});
                    return;
                }
                UnityUtils.sendUnityMessage(name, "OnGetWebViewPageError", getErrorJson(url, errorCode, description));

                Map<String, Object> options = new HashMap<>();
                options.put("error_url", url);
                options.put("error_code", errorCode + "");
                options.put("error_description", description);
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_received_error", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    CoverViewType type;
                    String errorMsg = getErrorJson(url, errorCode, description);
                    WebViewTracker.webLoadError(errorMsg, launchWebViewID, webViewTrackType);
                    // Framed views get an empty cover without the error animation; others play the
                    // animation and show the error-tip cover.
                    if (isSetFramed) {
                        type = CoverViewType.EMPTY;
                    } else {
                        loadingErrorAnimation();
                        type = CoverViewType.ERROR_TIP;
                    }
                    webLoadingError(type);
                    isSuccess = false;
                }
            }



            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(3, this, new Object[]{view, handler, error});
                    return;
                }
                super.onReceivedSslError(view, handler, error);
                isSuccess = false;
                UnityUtils.sendUnityMessage(name, "OnGetWebViewPageError", getErrorJson(getWebView().getUrl(), -1202, "ssl error"));
                handler.cancel();

                String errorMsg = getErrorJson(getWebView().getUrl(), -1202, "ssl error");
                WebViewTracker.webLoadError(errorMsg, launchWebViewID, webViewTrackType);

                Map<String, Object> options = new HashMap<>();
                // The error argument may be null, so the log falls back to a fixed text.
                options.put("ssl_error_message", (error != null ? error.toString() : "ssl error is null"));
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_received_ssl_error", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                    return (Boolean) runtimeDirector.invocationDispatch(6, this, new Object[]{view, detail});
                }
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_render_process_gone", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                // The WebView cannot be used once its renderer is gone, so this page is closed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MiHoYoWebview.close(name);
                }
                // Returning true tells the system the renderer loss was handled, so the app
                // process isn't killed with it.
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)?true:false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    return (Boolean) runtimeDirector.invocationDispatch(5, this, new Object[]{view, url});
                }
                Map<String, Object> options = new HashMap<>();
                options.put("url", url);
                WebviewH5Log.INSTANCE.h5Report("webview_client_callback_should_override_url_loading", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);

                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("uniwebview://")) {
                        // The sw_prepared URL only signals that base preloading finished; it
                        // reaches neither uniListener nor the JS bridge.
                        if (url.startsWith("uniwebview://sw_prepared")){
                            PreloadManager.INSTANCE.notifyBasePreloadFinished();
                        }else {
                            if (uniListener != null) {
                                uniListener.invoke(url);
                            }
                            jsBridge.jsCallNative(name, url);
                        }
                        return true;
                    }else if (!url.startsWith("http") && !url.startsWith("https")){
                       return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

    }

    private void init() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, EmptyArgs.EMPTY);
            return;
        }
        // Builds the parent view from the framed flag, still false here, and the animation option.
        // Framed mode set later comes only through setFrame.
        createWebParentView(isSetFramed, animOption);
        keyboardChangedListener = new OnKeyboardChangedListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onChange(boolean isPopup, int keyboardHeight, int divisionHeight, int right) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, new Object[]{Boolean.valueOf(isPopup), Integer.valueOf(keyboardHeight), Integer.valueOf(divisionHeight), Integer.valueOf(right)});
                    return;
                }
                if (isPopup) {
                    int dpPx = (int) Math.round(com.landaRen.support.utils.ScreenUtils.px2dip(activity, keyboardHeight));
                    jsBridge.callMiHoYoGameJS(new KeyboardUpEvent(dpPx));
                } else {
                    jsBridge.callMiHoYoGameJS(new KeyboardDownEvent());
                }
            }
        };
        onMenuShareBridge = new OnMenuShareBridge(name);
        // These bridges are registered in JsFactory under fixed names; destroy removes only the
        // share bridge.
        JsFactory.INSTANCE.register(SHARE_BRIDGE_NAME, onMenuShareBridge);
        JsFactory.INSTANCE.register(DEVICE_FINGERPRINT_BRIDGE_NAME, new DeviceFingerprintBridge());
        JoyPadConfig.INSTANCE.subscribeWebviewOnConfigChange(mOnJoyPadConfigChange);
    }

    /**
     * Starts from the screen's current orientation, then lets an "oritentation" intent extra equal
     * to the portrait or landscape constant override it. Any other value keeps the screen result,
     * and any exception, such as a null intent, is logged and keeps it too.
     */
    private boolean checkWebViewPortrait() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (Boolean) runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY);
        }
        boolean isPortrait = ScreenUtils.isPortrait(getContext());
        try {
            Intent intent = activity.getIntent();
            if (intent.hasExtra("oritentation")) {
                String oritentation = intent.getStringExtra("oritentation");
                if (TextUtils.equals(Window.WinDirection.PORTRAIT.get(), oritentation)) {
                    isPortrait = true;
                } else if (TextUtils.equals(Window.WinDirection.LANDSCAPE.get(), oritentation)) {
                    isPortrait = false;
                }

            }
        } catch (Throwable e) {
            ComboLog.e("checkWebViewPortrait", e);
        }
        return isPortrait;
    }

    /**
     * True when either the win_mode or the mode query parameter equals the fullscreen constant. An
     * empty URL gives false, and so does one whose parsing or query lookup throws; on Android an
     * opaque URI such as mailto:x throws on query access.
     */
    private boolean isFullScreenUrl(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            return (Boolean) runtimeDirector.invocationDispatch(23, this, new Object[]{url});
        }
        if  (TextUtils.isEmpty(url)){
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String winMode = uri.getQueryParameter("win_mode");
            String mode = uri.getQueryParameter("mode");
            return TextUtils.equals(winMode, Window.WindowMode.FULLSCREEN.get()) || TextUtils.equals(mode, Window.WindowMode.FULLSCREEN.get());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Switches the view to framed mode for good: no animation, bar hidden now, and by the checks
     * in the clients and in hideNavigationBar it stays hidden on later loads.
     */
    public void setFrame() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY);
            return;
        }
        isSetFramed = true;
        setForceNoAnimation(true);
        hideNavigationBar(true);
    }

    @NonNull
    @Override
    public WebView initWebView(@NonNull Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (WebView) runtimeDirector.invocationDispatch(0, this, new Object[]{context});
        }
        return createWebView();
    }

    /**
     * DisplayCutout only exists from API 28, so callers must check the version. Nothing happens
     * when no navigation bar exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void adaptLiuhai(DisplayCutout displayCutout) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, new Object[]{displayCutout});
            return;
        }
        // The navigation bar's height is the value from ScreenUtils.getDesignPx(activity, 88) plus the
        // top safe inset, and the same inset is used as top padding. For example, 264 plus an
        // inset of 80 gives 344. The change is posted so that it runs on the bar's thread after
        // its layout params exist.
        if (getNavigationBar() != null) {
            getNavigationBar().post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                        return;
                    }
                    getNavigationBar().getLayoutParams().height = ScreenUtils.getDesignPx(activity, 88) + displayCutout.getSafeInsetTop();
                    getNavigationBar().setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                }
            });

        }
    }

    public void hideNavigationBar(boolean isHide) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{Boolean.valueOf(isHide)});
            return;
        }
        // Public form that never clears the background outright; only the URL check after a page
        // finishes passes direct as true.
        hideNavigationBar(isHide, false);
    }

    /**
     * Hiding removes the loading image and bar. The background is cleared when direct is set or
     * the SDK reports isNap; otherwise a default background image is set, but only if none is set
     * yet. Showing works only outside framed mode, makes the bar visible and sets the same default
     * image if there is no background.
     */
    private void hideNavigationBar(boolean isHide, boolean direct) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, new Object[]{Boolean.valueOf(isHide), Boolean.valueOf(direct)});
            return;
        }
        if (isHide) {
            getIvLoading().setVisibility(GONE);
            getNavigationBar().setVisibility(GONE);
            if (direct || SDKInfo.INSTANCE.isNap()) {
                getWebParentLayout().setBackground(null);
            } else {
                if (getWebParentLayout().getBackground() == null) {
                    String vertical = "sdk/img/webview_bg_v_default.png";
                    String horizental = "sdk/img/webview_bg_default.png";

                    // The image depends on the orientation checkWebViewPortrait resolves: the
                    // vertical asset for portrait, the horizontal one for landscape.
                    Drawable drawable = DrawableUtils.getDrawable(getContext(), checkWebViewPortrait() ? vertical : horizental);
                    getWebParentLayout().setBackground(drawable);
                }
            }
        } else if (!isSetFramed) {
            getNavigationBar().setVisibility(VISIBLE);
            if (getWebParentLayout().getBackground() == null) {
                String vertical = "sdk/img/webview_bg_v_default.png";
                String horizental = "sdk/img/webview_bg_default.png";

                Drawable drawable = DrawableUtils.getDrawable(getContext(), checkWebViewPortrait() ? vertical : horizental);
                getWebParentLayout().setBackground(drawable);
            }
        }
    }

    public void detectUrlOnPageFinished(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{url});
            return;
        }
        // Same test as onLoadResource, but with direct set, so a framed or fullscreen page ends
        // with no background at all.
        boolean isHide = isSetFramed || isFullScreenUrl(url);
        if (isHide){
            hideNavigationBar(true, true);
        }
    }

    /**
     * Framed views hide the bar right away, then checkScreenMode also decides from the URL's
     * parameters.
     */
    public void detectUrlOnPageStart(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{url});
            return;
        }
        if(isSetFramed){
            hideNavigationBar(true);
        }
        checkScreenMode(url);
    }

    /**
     * A fullscreen URL hides the bar, and if the page is still loading 5000 ms later the bar comes
     * back, so a slow load isn't left without navigation. Any other non-empty URL shows the bar,
     * which does nothing in framed mode. An empty URL changes nothing, and parse errors are
     * logged.
     */
    public void checkScreenMode(String url){
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{url});
            return;
        }
        if (!TextUtils.isEmpty(url)){
            try {
                Uri uri = Uri.parse(url);
                String winMode = uri.getQueryParameter("win_mode");
                String mode = uri.getQueryParameter("mode");
                if (TextUtils.equals(winMode, Window.WindowMode.FULLSCREEN.get()) || TextUtils.equals(mode, Window.WindowMode.FULLSCREEN.get())) {
                    hideNavigationBar(true);
                    new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void run() {
                            RuntimeDirector runtimeDirector = m__m;
                            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
                                return;
                            }
                            if (isLoading){
                                hideNavigationBar(false);
                            }
                        }
                    }, 5000);
                }else {
                    hideNavigationBar(false);
                }
            }catch (Exception e){
                ComboLog.d("checkScreenMode", e);
            }
        }
    }

    /**
     * Releases this view's resources and registrations. jsBridge must already exist, so this works
     * only after the WebView was created.
     */
    public void destroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY);
            return;
        }
        JsFactory.INSTANCE.remove(SHARE_BRIDGE_NAME);
        jsBridge.onWebDialogStop();
        WebViewManager.getInstance().onDestroy(getWebView());
        MiHoYoWebview.remove(name);
        UnityUtils.sendUnityMessage(name, "OnGetWebViewPageClose", "close");
        // A view listed as having muted background music sends an unmute message and leaves the
        // set, so the game doesn't stay muted after it closes.
        if (MiHoYoWebview.bgmMuteWebViewSet.contains(name)) {
            UnityUtils.sendUnityMessage(name, "OnGetUniWebViewMessage", "uniwebview://unmutebgm");
            MiHoYoWebview.bgmMuteWebViewSet.remove(name);
        }
        JoyPadConfig.INSTANCE.unsubscribeWebviewOnConfigChange(mOnJoyPadConfigChange);
        Map<String, Object> options = new HashMap<>();
        options.put("uni_event_name", "OnGetWebViewPageClose");
        WebviewH5Log.INSTANCE.h5Report("webview_js_send_to_game", name, options, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    /**
     * Delegates to the chrome client, which exists only after createWebView has run.
     */
    public boolean isFullscreenVideo() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            return (Boolean) runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY);
        }
        return webChromeClient.isVideoFullscreen();
    }

    public void setVideoShowParentView(ViewGroup viewGroup) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[]{viewGroup});
            return;
        }
        webChromeClient.setVideoShowParentView(viewGroup);
    }

    public Activity getActivity() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            return (Activity) runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY);
        }
        return activity;
    }

    public void setActivity(Activity activity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, new Object[]{activity});
            return;
        }
        this.activity = activity;
    }

    public OnKeyboardChangedListener getKeyboardChangedListener() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            return (OnKeyboardChangedListener) runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY);
        }
        return keyboardChangedListener;
    }

    /**
     * Each call returns a new listener on the activity's decor view that feeds the single
     * keyboardChangedListener; the caller has to attach and detach it.
     */
    public ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(Activity activity) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (ViewTreeObserver.OnGlobalLayoutListener) runtimeDirector.invocationDispatch(5, this, new Object[]{activity});
        }
        return new GlobalLayoutListener(activity.getWindow().getDecorView(),
                keyboardChangedListener);
    }

    public Boolean getIsSetFramed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            return (Boolean) runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY);
        }
        return isSetFramed;
    }

    public String getName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return (String) runtimeDirector.invocationDispatch(17, this, EmptyArgs.EMPTY);
        }
        return name;
    }

    public void setUniWebViewListener(Function1<String, Unit> uniListener) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{uniListener});
            return;
        }
        this.uniListener = uniListener;
    }

    /**
     * Sends the gamepad state to the page only when the gamepad combo is enabled, the remote
     * enable_webview_joypad value isn't the string "false" (a missing value counts as enabled),
     * and the page has finished loading. For example, a value of "true" or "0" passes and "false"
     * stops it. Failures are logged, never thrown, and the result is always Unit.INSTANCE.
     */
    public Unit notifyWebJoyPadConfig() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
            return (Unit) runtimeDirector.invocationDispatch(25, this, EmptyArgs.EMPTY);
        }
        JoyPadConfig joyPadConfig = JoyPadConfig.INSTANCE;
        if (joyPadConfig.getJoyPadComboEnable()){
            Object config = ConfigCenter.INSTANCE.prodConfig().getConfig().get("enable_webview_joypad");
            if (config == null || !config.toString().equals("false")){
                if (isJsReady){
                    try {
                        ComboLog.i("enable_joypad_control on ContentWebView notify joypad config: joyPadEnable: "
                                +joyPadConfig.getJoyPadEnable()
                                +", joyPadType: "+joyPadConfig.getJoyPadType()
                                +", joyPadExchange: "+joyPadConfig.getJoyPadExchange()
                                +", joyPadCloseButtonType: "+joyPadConfig.getJoyPadCloseButtonType()
                                +", joyPadCloseEnable: "+joyPadConfig.getJoyPadCloseEnable());

                        JoyPadNotifyEvent event = new JoyPadNotifyEvent(joyPadConfig.getJoyPadEnable(), joyPadConfig.getJoyPadType(), joyPadConfig.getJoyPadExchange());
                        jsBridge.callMiHoYoGameJS(event);
                        // Focus goes back to the WebView after the event, so gamepad input keeps
                        // reaching the page.
                        getWebView().requestFocus();
                    }catch (Exception e){
                        ComboLog.w("ContentWevView notifyWebJoyPadConfig error: "+e.getMessage());
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
            runtimeDirector.invocationDispatch(24, this, new Object[]{Boolean.valueOf(hasWindowFocus)});
            return;
        }
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus){
            notifyWebJoyPadConfig();
        }
    }
}

/*
 * Hosts a web page inside the SDK's navigation frame and reacts to its load events. The
 * constructor runs init, which installs the page client with this view as its load subscriber, the
 * close and back buttons, a chrome client and a JavaScript bridge. The client's onStart, onError
 * and finish callbacks share the isSuccess flag, so the finished state is shown only for loads
 * that did not fail. The interrupt flag, set by the close buttons, makes onBackPressed stop
 * walking page history. Every method first asks the class-level redirect director whether to hand
 * the call off and, if so, returns the dispatched result instead.
 */
package com.landaRen.sdk.platform.module.web.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.support.basewebview.common.BaseWebClient;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.support.view.WebViewManager;
import com.landaren.combo.interf.IAccountModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import androidx.annotation.Nullable;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Desc : 继承JoyPadContentWebView，支持js回调
 */
public class ExWebView extends JoyPadContentWebView implements BaseWebClient.LoadUrlSubscriber {
    // Hotfix hook; when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;
    /**
     * Original context, kept for the SdkActivity checks in the close listeners while super
     * receives the application context; cleared to null on detach.
     */
    public Context context;
    public BaseWebClient webClient;
    /**
     * Set by a close button; once true, onBackPressed returns false instead of stepping back in
     * page history.
     */
    public boolean interrupt = false;
    public int type;
    /**
     * True from onStart until onError sees an http URL; finish reports completion only while it is
     * true.
     */
    public boolean isSuccess = false;

    public ExWebView(Context context, int type, String launchWebViewID, BaseWebClient webClient) {
        super(context.getApplicationContext());
        this.type = type;
        this.context = context;
        this.webClient = webClient;
        // Tracking type handed to WebViewTracker.performance in finish; it is set before init
        // runs.
        this.webViewTrackType = 3;
        init();
    }

    /**
     * Kinds of page this view can host, passed in as the type argument and kept in the type field.
     */
    public interface Type {
        int NAVIGATION = 1;
        int SIMPLE = 2;
        int OTHER = 3;
        int BIND_FIND_PWD = 4;
        int WX_PAY = 5;
        int BIND = 6;
        int VERIFY = 7;
        int USER_CENTER = 8;
    }

    /**
     * Builds the view in a fixed order: the parent frame, then base settings and listeners, then
     * the chrome client and JavaScript bridge on the WebView returned by getWebView.
     */
    private void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        createWebParentView();
        initSetting();
        this.getWebView().setWebChromeClient(new WebChromeClient() {
            public static RuntimeDirector m__m;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{view, newProgress});
                    return;
                }
                // Called on every progress step, so the navigation bar is refreshed as loading
                // advances.
                updateNavigationView();
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message msg) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    return (Boolean) director.invocationDispatch(2, this, new Object[]{webView, isDialog, isUserGesture, msg});
                }
                // Instead of opening a new window, this reads the href of the focused node into a
                // message and loads it in this same WebView.
                try {
                    Message href = webView.getHandler().obtainMessage();
                    webView.requestFocusNodeHref(href);
                    String url = href.getData().getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        webView.loadUrl(url);
                    }
                } catch (Throwable ignore) {

                }

                // Any failure, such as a missing handler, is swallowed and true is still returned,
                // so a new window is never created.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{view, title});
                    return;
                }
                // Titles starting with "http" (which also covers "https") look like URLs and are
                // not shown; other titles go to updateTitle.
                if (!title.startsWith("http") && !title.startsWith("https")) {
                    updateTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        // Page script reaches the SDK through this bridge under the fixed name below; the bridge
        // is bound to this view's WebView and to the SDK/channel webview type.
        JsBridge jsBridge = new JsBridge(getWebView(), WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType());
        this.getWebView().addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke");
    }

    /**
     * 设置基本属性
     */
    private void initSetting() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        // Registering this view as the subscriber routes the client's onStart, onError and finish
        // calls back here.
        this.webClient.setSubscriber(this);
        this.getWebView().setWebViewClient(this.webClient);
        // Default close sets interrupt before the activity's onBackPressed runs, so any later call
        // to this view's onBackPressed returns false rather than going back a page. If the context
        // is not an SdkActivity, or was cleared on detach, the click does nothing.
        setCloseOnClickListener(v -> {
            if (this.context instanceof SdkActivity) {
                interrupt = true;
                ((SdkActivity) this.context).onBackPressed();
            }
        });

        // The back button only steps back in page history; on the first page it does nothing.
        setBackOnClickListener(v -> {
            if (getWebView().canGoBack()) {
                getWebView().goBack();
            }
        });
    }

    @Override
    public void finish(@Nullable WebView view, @Nullable String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, new Object[]{view, url});
            return;
        }
        // Example: onStart sets isSuccess, then onError for an https URL clears it, so a later
        // finish at progress 100 shows no finished state and sends no tracking. Finish calls made
        // below progress 100 are ignored.
        if (isSuccess && view != null && view.getProgress() == 100) {
            webLoadingFinish();
            WebViewTracker.performance(view, launchWebViewID, webViewTrackType);
        }
    }

    @Override
    @NonNull
    public WebView initWebView(@NonNull Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (WebView) director.invocationDispatch(4, this, new Object[]{context});
        }
        // The WebView comes from the shared WebViewManager and is built on the application
        // context; it is handed back to the manager in onDetachedFromWindow.
        return WebViewManager.getInstance().getWebView(context.getApplicationContext());
    }

    /**
     * Returns true when it handled the press by going back one page. It returns false, leaving the
     * press to the caller, after a close-button click or on the first page.
     */
    public boolean onBackPressed() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Boolean) director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        if(interrupt) {
            return false;
        }

        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDetachedFromWindow();
        // Releases the managed WebView and drops the context. After that the close listeners'
        // instanceof checks fail, so they do not call the activity.
        WebViewManager.getInstance().onDestroy(getWebView());
        this.context = null;
    }

    @Override
    public void onError(String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, new Object[]{url});
            return;
        }
        // Only URLs starting with "http" count. An empty URL or another scheme leaves isSuccess
        // and the view unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            isSuccess = false;
            webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP);
            loadingErrorAnimation();
        }
    }

    @Override
    public void onStart() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        isSuccess = true;
        // The loading state is shown only when a navigation bar exists and is visible.
        if (isNavigationExist() && getNavigationBar().getVisibility() == VISIBLE) {
            webLoadingStart();
        }
    }

    public void setUserCloseUnityCallback(IAccountModule.IUserCenterCallback iUserCenterCallback) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{iUserCenterCallback});
            return;
        }
        // A null callback leaves the default close listener from initSetting in place. A non-null
        // one replaces it: the click sets interrupt, calls onCodeBackPressed on an SdkActivity,
        // and reports "user close" to the callback even when the context is not an SdkActivity.
        if (iUserCenterCallback != null) {
            setCloseOnClickListener(v -> {
                if (this.context instanceof SdkActivity) {
                    interrupt = true;
                    ((SdkActivity) this.context).onCodeBackPressed();
                }
                iUserCenterCallback.onSuccess("user close");
            });
        }
    }

    @Override
    public void updateTitle(@Nullable String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[]{title});
        }
        // Page titles are not shown in this view.
    }
}

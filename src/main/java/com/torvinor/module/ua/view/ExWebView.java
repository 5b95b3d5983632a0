/*
 * Hosts a web page inside a content-view wrapper and handles page loading state, load errors and
 * custom-scheme links in one place. Construction runs init, which builds the parent view, installs
 * the web view client and close listener, attaches the script bridge, then installs a progress
 * listener. isSuccess is set on each page start and cleared on an http error, and onPageFinished
 * turns a successful load into isPageFinished only at full progress. Pushing the gamepad config to
 * the page depends on isPageFinished and is triggered both from onPageFinished and from progress
 * updates of 70 or more. Before running its own body, every method asks the static m__m whether to
 * hand the call to invocationDispatch instead, and the underlying WebView is taken from and handed
 * back to a shared WebViewHolder.
 */
package com.torvinor.module.ua.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torvinor.module.ua.WebActivity;
import com.torvinor.module.ua.constants.AgreementType;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.js.notifyevent.JoyPadNotifyEvent;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.web.JoyPadWebViewClient;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class ExWebView extends JoyPadContentWebView {

    /**
     * Scheme prefix that shouldOverrideUrlLoading intercepts; the URI authority after it selects
     * open_url or load_url handling.
     */
    public static final String URL_KEY = "uniwebview://";

    /**
     * Authority whose target URL is opened outside this view through an ACTION_VIEW intent.
     */
    public static final String OPEN_URL = "open_url";

    /**
     * Authority whose target URL is opened inside a new WebActivity.
     */
    public static final String LOAD_URL = "load_url";

    public static final String UNI_WEBVIEW = "uniwebview";

    /**
     * True from onPageStarted until onReceivedError sees an http failure; read by onPageFinished
     * and isPageLoadSuccess.
     */
    public boolean isSuccess;

    /**
     * The context given to the constructor, not the application context, kept for starting
     * activities and finishing a WebActivity; cleared on detach.
     */
    public Context context;

    public JsBridge jsBridge;

    /**
     * Set only after a successful load at full progress and never reset in this class, so it stays
     * true across later page loads.
     */
    public boolean isPageFinished = false;

    /**
     * When non-null and isRedirect returns true for a method's index, that method returns
     * invocationDispatch's result instead of running its body; indices 0 to 8 each belong to one
     * method of this class, and every anonymous class keeps its own such field.
     */
    public static RuntimeDirector m__m;

    /**
     * Delegates with isUGC false, so the tag is cleared.
     */
    public ExWebView(Context context, String tag) {
        this(context, tag, false);
    }

    /**
     * isUGC is unboxed, so it must not be null; the superclass receives the application context
     * while this.context keeps the given one, and the value 4 set below is passed as the track
     * type to every tracker call.
     */
    public ExWebView(Context context, String tag, Boolean isUGC) {
        super(context.getApplicationContext());
        this.context = context;
        webViewTrackType = 4;
        if (isUGC) {
            setTag(UA_UGC_MODE);
        } else {
            setTag(null);
        }
        // init runs after this.context is stored, because the listeners it installs read that
        // field.
        init();
    }

    private void init() {
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{});
            return;
        }
        createWebParentView();
        initSetting();
        initJsBridge();
        getWebView().setWebChromeClient(new WebChromeClient() {

            public static RuntimeDirector m__m;

            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{webView, i});
                    return;
                }
                updateNavigationView();
                // Resends the config only once onPageFinished has marked a full load; for example
                // a progress of 80 before that point does nothing, since notifyWebJoyPadConfig
                // also checks isPageFinished.
                if (i >= 70 && isPageFinished) {
                    notifyWebJoyPadConfig();
                }
            }
        });
    }

    private void initJsBridge() {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{});
            return;
        }
        jsBridge = new JsBridge(getWebView(), WebviewType.WEBVIEW_TYPE_UA, WebviewType.WEBVIEW_TYPE_UA.getWebviewType());
        // Exposes the bridge to page scripts under this fixed interface name.
        getWebView().addJavascriptInterface(jsBridge, "MiHoYoSDKInvoke");
    }

    private void initSetting() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{});
            return;
        }
        getWebView().setWebViewClient(new JoyPadWebViewClient() {

            public static RuntimeDirector m__m;

            // Builds a JSON object with url, code and message; on JSONException the partly filled
            // object is still returned as a string.
            private String getErrorJson(String url, int code, String message) {
                if (m__m != null && m__m.isRedirect(0)) {
                    return (String) m__m.invocationDispatch(0, this, new Object[]{url, code, message});
                }
                JSONObject object = new JSONObject();
                try {
                    object.putOpt("url", url);
                    object.putOpt("code", code);
                    object.putOpt("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object.toString();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, new Object[]{webView, url});
                    return;
                }
                super.onPageFinished(webView, url);
                // If isSuccess is false, onReceivedError has already shown the error cover. Only
                // when progress reports 100 are the loading end, performance tracking and
                // isPageFinished applied; otherwise this call leaves state unchanged.
                if (isSuccess) {
                    //加载完成
                    if (webView != null && webView.getProgress() == 100) {
                        webLoadingFinish();
                        WebViewTracker.performance(webView, launchWebViewID, webViewTrackType);
                        // Must be set before notifyWebJoyPadConfig, which returns early while it
                        // is false.
                        isPageFinished = true;
                        notifyWebJoyPadConfig();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[]{view, url, favicon});
                    return;
                }
                super.onPageStarted(view, url, favicon);
                // Reset on every page start so an earlier error does not mark the new load as
                // failed.
                isSuccess = true;
                // The loading indicator starts only when a navigation bar exists and is visible.
                if (isNavigationExist() && getNavigationBar().getVisibility() == View.VISIBLE) {
                    webLoadingStart();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3, this, new Object[]{webView, errorCode, description, failingUrl});
                    return;
                }
                // Only failing URLs starting with "http" count; errors for other schemes or empty
                // URLs leave isSuccess and the view unchanged.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                    String error = getErrorJson(failingUrl, errorCode, description);
                    WebViewTracker.webLoadError(error, launchWebViewID, webViewTrackType);
                    loadingErrorAnimation();
                    webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP);
                    isSuccess = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (m__m != null && m__m.isRedirect(4)) {
                    return (boolean) m__m.invocationDispatch(4, this, new Object[]{view, url});
                }
                ComboLog.d("shouldOverrideUrlLoading url :" + url);
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Custom-scheme links never reach the superclass when their authority is open_url
                // or load_url; both branches return true.
                if (url.startsWith(URL_KEY)) {
                    Uri uri = Uri.parse(url);
                    if (TextUtils.equals(uri.getAuthority(), OPEN_URL)) {
                        String targetUrl = getTargetUrl(url);
                        if (TextUtils.isEmpty(targetUrl)) {
                            // An empty or undecodable target consumes the link without opening
                            // anything.
                            return true;
                        }
                        // For oversea config the target passes through addLrsagQueryIfMinor before
                        // the intent is built.
                        if (ConfigCenter.INSTANCE.currentConfig().isOversea()) {
                            targetUrl = LogRetentionHelper.INSTANCE.addLrsagQueryIfMinor(targetUrl);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                        // A failed start, such as ActivityNotFoundException when no app handles
                        // the URL, is only logged, and the link still counts as handled.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ComboLog.w("open url failed", e);
                        }
                        return true;
                    }
                    if (TextUtils.equals(uri.getAuthority(), LOAD_URL)) {
                        String targetUrl = getTargetUrl(url);
                        // WebActivity is opened only when the target is non-empty and a current
                        // activity exists; true is returned either way, so the link never loads in
                        // this view.
                        if (!TextUtils.isEmpty(targetUrl) && ComboApplication.getCurrentActivity() != null) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("agreement_type", AgreementType.OUTER_THIRD_PARTY_PRIVACY);
                            intent.putExtra("outer_third_Party_url", targetUrl);
                            context.startActivity(intent);
                        }
                        return true;
                    }
                    // Other authorities under the custom scheme fall back to the superclass.
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }
        });

        setCloseOnClickListener(new OnClickListener() {

            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[]{view});
                    return;
                }
                // Acts only when the context is a WebActivity that is not already finishing; the
                // activity is finished in the callback run after the close animation.
                if (context instanceof WebActivity && !((WebActivity) context).isFinishing()) {
                    closeAfterAnimation(new Function0<Unit>() {
                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke() {
                            if (m__m != null && m__m.isRedirect(0)) {
                                return (Unit) m__m.invocationDispatch(0, this, new Object[]{});
                            }
                            ((WebActivity) context).finish();
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        });
    }

    private String getTargetUrl(String url) {
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7, this, new Object[]{url});
        }
        String temp = null;
        String regex = "url=([^\\s]+)";
        Matcher matcher = Pattern.compile(regex).matcher(url);
        if (matcher.find()) {
            temp = matcher.group(1);
        }
        // No match gives "", which callers treat as nothing to open; malformed percent-encoding
        // makes decode throw, which also yields "".
        if (temp == null) {
            return "";
        } else {
            String targetUrl;
            try {
                targetUrl = URLDecoder.decode(temp, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return targetUrl;
        }
    }

    /**
     * 对外提供的获取当前加载状态结果
     */
    public boolean isPageLoadSuccess() {
        if (m__m != null && m__m.isRedirect(8)) {
            return (boolean) m__m.invocationDispatch(8, this, new Object[]{});
        }
        // Reflects only the latest load: true after a page start, false after an http error.
        return isSuccess;
    }

    public void notifyWebJoyPadConfig() {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{});
            return;
        }
        JoyPadConfig config = JoyPadConfig.INSTANCE;
        // Sends only when combo mode is enabled, the bridge exists and the page has finished; it
        // can run several times per page, from onPageFinished and from each progress update of 70
        // or more, and sends the same event each time.
        if (config.getJoyPadComboEnable() && jsBridge != null && isPageFinished) {
            try {
                ComboLog.i("UA WebView notify joypad config: " + "joyPadEnable: " + config.getJoyPadEnable() + ", " + "joyPadType: " + config.getJoyPadType() + ", " + "joyPadExchange: " + config.getJoyPadExchange());
                jsBridge.callMiHoYoGameJS(new JoyPadNotifyEvent(config.getJoyPadEnable(), config.getJoyPadType(), config.getJoyPadExchange()));
                getWebView().requestFocus();
            } catch (Exception e) {
                ComboLog.w("UA WebView notifyWebJoyPadConfig error: " + e.getMessage());
            }
        }
    }

    @NonNull
    @Override
    public WebView initWebView(@NonNull Context context) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (WebView) m__m.invocationDispatch(6, this, new Object[]{context});
        }
        // The WebView comes from the shared holder, built with the application context, rather
        // than being created here.
        return WebViewHolder.Companion.getInstance().getWebView(context.getApplicationContext());
    }

    @Override
    public void onAttachedToWindow() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, new Object[]{});
            return;
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{});
            return;
        }
        super.onDetachedFromWindow();
        // After the superclass detach, the WebView is handed to the holder's onDestroy and the
        // context reference is dropped.
        WebViewHolder.Companion.getInstance().onDestroy(getWebView());
        context = null;
    }
}

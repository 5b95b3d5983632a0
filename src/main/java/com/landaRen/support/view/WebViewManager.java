/*
 * Builds WebViews with one fixed set of settings and can preload a URL into one, optionally
 * destroying it once the page finishes. Every method except the constructor first asks the static
 * RuntimeDirector whether its numbered slot is redirected and, if so, returns whatever the
 * director dispatches instead of running its own body. getWebView and getWebview both pass through
 * initSetting; the cacheUrl overloads lead into the three-argument form, which loads the URL and,
 * when asked, installs a client whose onPageFinished calls onDestroy. The shared instance lives in
 * a nested holder class.
 */
package com.landaRen.support.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvinor.framework.utils.ComboLog;
import com.landaRen.support.web.JoyPadWebViewClient;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Create a web view cache template, dispose of the web view after loading the link .
 */
public class WebViewManager {

    /**
     * When null, or when isRedirect is false for a slot, that method runs its own code.
     */
    public static RuntimeDirector m__m;

    public Context context = null;


    public static WebViewManager getInstance(){
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (WebViewManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // INSTANCE is created when WebviewHolder is first initialised, which the JVM does once.
        return WebviewHolder.INSTANCE;
    }


    public static class WebviewHolder {
        public static final WebViewManager INSTANCE = new WebViewManager();

        private WebviewHolder(){}
    }

    public WebView getWebView(Context cxt) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (WebView) m__m.invocationDispatch(2, this, new Object[]{cxt});
        }
        // Each call builds and configures a new WebView; nothing is pooled or reused.
        return initSetting(new WebView(cxt));
    }

    /**
     * 适用于直接拿到 webView 的情况
     * */
    public <T extends WebView> T getWebview(T webView) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return (T) m__m.invocationDispatch(1, this, new Object[]{webView});
        }
        // Configures the passed view in place and returns that same object, keeping its subclass
        // type.
        return initSetting(webView);
    }

    /**
     * 缓存url
     * */
    public WebView cacheUrl(Context cxt, String url) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (WebView) m__m.invocationDispatch(4, this, new Object[]{cxt, url});
        }
        // Defaults to destroying the view once the page finishes.
        return cacheUrl(cxt, url, true);

    }

    /**
     * 缓存url, 并检查隐私链接
     * */
    public WebView cacheUrl(Context cxt, String url, boolean isDestroyAfterFinished, boolean isMinorPrivateMode) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            return (WebView) m__m.invocationDispatch(6, this, new Object[]{cxt, url, isDestroyAfterFinished, isMinorPrivateMode});
        }
        // The URL is rewritten first and the cookie is then set for the rewritten URL, which is
        // the one loaded below.
        if (isMinorPrivateMode) {
            LogRetentionHelper helper = LogRetentionHelper.INSTANCE;
            url = helper.addLrsagQueryIfMinor(url);
            helper.setLrsagCookie(url);
        }
        return cacheUrl(cxt, url, isDestroyAfterFinished);
    }

    /**
     * 缓存url
     * */
    public WebView cacheUrl(Context cxt, String url, boolean isDestroyAfterFinished) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (WebView) m__m.invocationDispatch(5, this, new Object[]{cxt, url, isDestroyAfterFinished});
        }
        ComboLog.d("cache url:" + url + ",isDestroy:" + isDestroyAfterFinished);
        // A null or empty URL, or a null context, returns null, so callers must check; the logged
        // message names the URL even when the context is the cause.
        if( TextUtils.isEmpty(url) || cxt == null) {
            ComboLog.e("url is empty!");
            return null;
        }
        WebView webView = getWebView(cxt);
        // Loading starts before the destroying client is attached below.
        webView.loadUrl(url);
        if(isDestroyAfterFinished) {

            // This anonymous client has its own static RuntimeDirector, separate from the outer
            // class's one.
            WebViewClient client = new JoyPadWebViewClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onPageFinished(WebView view,String url) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{view, url});
                        return;
                    }
                    super.onPageFinished(view, url);
                    ComboLog.d("onPageFinished");
                    // Destroys the view created above, the one this client is attached to, so the
                    // reference returned by cacheUrl then points at a destroyed WebView.
                    WebViewManager.this.onDestroy(webView);
                }
            };
            webView.setWebViewClient(client);
        }

        return webView;
    }

    public void onDestroy(WebView webView) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, new Object[]{webView});
            return;
        }

        // Null is ignored; destroy comes last because the view cannot be used afterwards, and
        // clearCache(false) keeps disk cache files.
        if(webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
        }

    }



    // 设置webView
    @SuppressLint("SetJavaScriptEnabled")
    private <T extends WebView> T initSetting(T mWebView) {
        RuntimeDirector m__m = WebViewManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (T) m__m.invocationDispatch(3, this, new Object[]{mWebView});
        }


        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = mWebView.getSettings();

        // Enabling JavaScript is what the SetJavaScriptEnabled lint suppression on this method
        // covers.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);// 让网页pc
        webSettings.setLoadWithOverviewMode(true);// 方面缩放
        webSettings.setSaveFormData(true);// 保留数据
        webSettings.setSavePassword(true);// 设置是否保存密码。设置为false不保存，已有的密码会被清除

        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // 增加多窗口的支持
        webSettings.setSupportMultipleWindows(true);
        // 设置可以使用本地存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // File access stays on, but pages loaded from file URLs cannot read other files or other
        // origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //设置字体大小不随系统字体变化
        webSettings.setTextZoom(100);
        // Compatibility mode lets HTTPS pages load some HTTP content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        return mWebView;
    }

}

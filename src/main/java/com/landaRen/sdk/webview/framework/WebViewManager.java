/*
 * Hands out one shared manager that builds VideoEnabledWebView instances and tears down web views.
 * getWebView creates a new view for the given context and passes it through initSetting.
 * initSetting applies scrolling, script, storage, zoom, file-access, media and mixed-content
 * settings, turns on cookie acceptance and returns the same view. onDestroy stops, clears and
 * destroys a view the caller passes back. Each method first checks the static m__m: when it is set
 * and isRedirect returns true for that method's index, invocationDispatch runs instead of the body
 * and its result is returned.
 */
package com.landaRen.sdk.webview.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvinor.support.basewebview.VideoEnabledWebView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * @Desc: webview 管理器
 */
public class WebViewManager {
    /**
     * Checked at the start of every method here; while it is null, each method runs its own body.
     */
    public static RuntimeDirector m__m;

    public static WebViewManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (WebViewManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // The nested holder class is initialized only on first access, so the JVM's class
        // initialization creates the single instance lazily and once, with no explicit locking.
        return WebviewHolder.INSTANCE;
    }

    public static class WebviewHolder {
        public static final WebViewManager INSTANCE = new WebViewManager();
        private WebviewHolder() {
            super();
        }
    }

    public Context context = null;

    @SuppressLint("SetJavaScriptEnabled")
    private VideoEnabledWebView initSetting(VideoEnabledWebView videoEnabledWebView){
        if (m__m != null && m__m.isRedirect(2)) {
            return (VideoEnabledWebView) m__m.invocationDispatch(2, this, new Object[] {videoEnabledWebView});
        }
        // 禁止过度滚动效果
        videoEnabledWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings webSettings = videoEnabledWebView.getSettings();
        //启用js功能
        webSettings.setJavaScriptEnabled(true);

        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);

        webSettings.setBlockNetworkImage(false);

        // 设置为true的情况下，网页的宽度就为手机的宽度，高度铺满正个手机屏幕
        webSettings.setUseWideViewPort(true);

        // 将网页缩放为能铺满手机屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        //保存表单数据与密码
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);

        // CookieManager is one process-wide instance, so accepting cookies here applies to every
        // WebView in the app, not only the one being set up.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        //设置支持多窗口
        webSettings.setSupportMultipleWindows(true);

        //启用数据库
        webSettings.setDatabaseEnabled(true);

        //地理定位
        webSettings.setGeolocationEnabled(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);


        //插件状态
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //缓存设置
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available through the built-in controls while the on-screen zoom
        // buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        //设置file
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //排列算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //媒体播放无需用户手势
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //默认字体为100%，此值可以根据当前屏幕密度调整。
        webSettings.setTextZoom(100);

        //自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //https页面中只允许加载http的图片等被动内容，不允许http脚本
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Returns the same object it received, now configured, so getWebView can return this call
        // directly.
        return videoEnabledWebView;
    }

    /**
     * 获取webview
     * @param context
     * @return
     */
     public VideoEnabledWebView getWebView(Context context) {
         if (m__m != null && m__m.isRedirect(1)) {
             return (VideoEnabledWebView) m__m.invocationDispatch(1, this, new Object[]{context});
         }
        // A new view is built on each call and nothing is cached, so the caller owns it and should
        // pass it to onDestroy when done.
        VideoEnabledWebView videoEnabledWebView = new VideoEnabledWebView(context);
        return initSetting(videoEnabledWebView);
    }


    public void onDestroy(WebView webView) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{webView});
            return;
        }
        // A null view is ignored. Loading stops before destroy, and clearCache(false) drops only
        // the in-memory cache and keeps disk cache files. Child views are removed before the view
        // itself is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(false);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}

package com.torvinor.support.basewebview;

import android.webkit.WebView;

/**
 * Told of each page-load progress step by WebViewChromeClient.onProgressChanged.
 */
public interface ProgressCallback {
    void onProgressChanged(WebView view, int newProgress);
}

package com.torvinor.support.basewebview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that VideoEnabledWebChromeClient plays full-screen video over.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }
}

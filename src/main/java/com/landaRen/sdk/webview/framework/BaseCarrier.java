package com.landaRen.sdk.webview.framework;

import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.entity.GameFrame;

/**
 * What shows a ContentWebViewHolder's web view: an activity or a dialog.
 */
public interface BaseCarrier {
    void show();

    void hide();

    void close();

    void setFrame(GameFrame gameFrame);

    void setWebView(ContentWebView webView);
}

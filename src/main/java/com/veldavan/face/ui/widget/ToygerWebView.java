package com.veldavan.face.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The guide page's web view: the page posts its actions (905 auth, 915 suitable auth, 906 close,
 * 907 log, 908 local page) to the screen's handler; loading progress goes as 921, page changes
 * as 920.
 */
public class ToygerWebView extends WebView {

    private Handler handler;

    public ToygerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "dtf");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                send(921, newProgress, null);
                if (newProgress == 100) {
                    send(920, 0, null);
                }
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void postMessage(int what, String msg) {
        send(what, 0, msg);
    }

    private void send(int what, int arg1, String obj) {
        if (handler != null) {
            Message message = Message.obtain(handler, what, obj);
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }
}

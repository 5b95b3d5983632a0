/*
 * Handles a share request coming from page script. The whole JSON argument is passed to the share
 * module from ComboInternal; when its result arrives, the result pairs are turned into a map and
 * sent back to the page through WebViewHandler under the caller's callback name, and a report is
 * logged. The webViewName given at construction picks which WebView gets the callback, while the
 * report is keyed by the page url.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.BaseCallbackBridge;
import com.landaRen.sdk.webview.module.WebViewHandler;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IShareModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONObject;

public class OnMenuShareBridge extends BaseCallbackBridge {
    public String webViewName;
    /**
     * Director checked at the top of invoke; while it is null the share request runs normally.
     */
    public static RuntimeDirector m__m;

    public OnMenuShareBridge(String webViewName) {
        this.webViewName = webViewName;
    }

    @Override
    public void invoke(WebView webView, JSONObject jsonObject, String callbackName, WebviewType webviewType, String url) {
        RuntimeDirector m__m = OnMenuShareBridge.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{webView, jsonObject, callbackName, webviewType, url});
            return;
        }
        // jsonObject must be non-null, as its full text is the share request.
        ComboInternal.INSTANCE.shareInternal().share(jsonObject.toString(), new IShareModule.IShareCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onShareResult(int i, @NonNull String s, @NonNull Pair<String, ?>... pairs) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{i, s, pairs});
                    return;
                }
                HashMap<String, Object> param = new HashMap<>();
                // A repeated key keeps the later value; pairs ("platform","x") and ("code",1) give
                // {platform=x, code=1}, with values left untyped.
                for (Pair<String, ?> pair : pairs) {
                    param.put(pair.getFirst(), pair.getSecond());
                }
                // callbackName and webviewType are the ones captured from the invoke call that
                // started this share.
                WebViewHandler.Companion.getInstance().shareCallback(webViewName, callbackName, i, s, param, webviewType);

                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("share_result_code", i + "");
                extraInfo.put("share_result_msg", s);
                // Kotlin Pair prints as (first, second), so the data reads like [(platform, x)].
                extraInfo.put("share_result_data", Arrays.toString(pairs));
                WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_menu_share_callback", url, extraInfo, webviewType);
            }
        });
    }
}

/*
 * Opens web pages by starting SdkActivity with extras that make it host WebActivity. The load
 * overloads fill in defaults and forward to the six-argument form, which builds the intent and
 * starts it from the activity held by MDKConfig. The single instance lives in a holder class.
 */
package com.landaRen.sdk.platform.module.web;

import android.content.Intent;
import android.text.TextUtils;

import com.landaRen.sdk.platform.SdkActivity;
import com.landaRen.sdk.platform.config.MDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class WebManager {
    public static RuntimeDirector m__m;

    /**
     * Holder idiom: INSTANCE is created when Inner is initialized, on first access through
     * getInstance.
     */
    public static class Inner {
        public static final WebManager INSTANCE = new WebManager();

        private Inner() {}
    }

    public static WebManager getInstance() {
        if (null != m__m && m__m.isRedirect(0)) {
            return (WebManager) m__m.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        return WebManager.Inner.INSTANCE;
    }

    /**
     * Defaults: empty back text, no extra intent, type 2, empty title, and CLEAR_TOP off.
     */
    public void load(String url) {
        if (null != m__m && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{url});
            return;
        }
        load(url, "", null, 2, "", false);
    }

    /**
     * Uses type 1 and continues to the five-argument form, which turns CLEAR_TOP on.
     */
    public void load(String url, String backText, Intent intent, String title) {
        if (null != m__m && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{url, backText, intent, title});
            return;
        }
        load(url, backText, intent, 1, title);
    }

    public void load(String url, String backText, Intent intent, int type, String title) {
        if (null != m__m && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{url, backText, intent, type,
                    title});
            return;
        }
        load(url, backText, intent, type, title, true);
    }

    public void load(String url, String backText, Intent intent, int type, String title,
                     boolean clearTop) {
        if (null != m__m && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{url, backText, intent, type,
                    title, clearTop});
            return;
        }
        Intent webIntent = new Intent(MDKConfig.getInstance().getActivity(), SdkActivity.class);
        // Caller extras are copied only with a non-empty backText. putExtras runs before the fixed
        // extras below, so type, title, model and web_url overwrite any same-named caller keys.
        if (!TextUtils.isEmpty(backText)) {
            webIntent.putExtra("back_model", backText);
            if (intent != null) {
                webIntent.putExtras(intent);
            }
        }
        // WebActivity's constructor later reads the type, title and web_url extras set here.
        webIntent.putExtra("model", "com.landaRen.sdk.platform.module.web.WebActivity");
        webIntent.putExtra("dialog_style", false);
        webIntent.putExtra("type", type);
        webIntent.putExtra("title", title);
        // NEW_TASK is needed when the starting context might not be an activity task.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Among the overloads, only the one-argument load passes false here.
        if (clearTop) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        webIntent.putExtra("web_url", url);

        ComboLog.d("load url:" + url);
        MDKConfig.getInstance().getActivity().startActivity(webIntent);
    }
}

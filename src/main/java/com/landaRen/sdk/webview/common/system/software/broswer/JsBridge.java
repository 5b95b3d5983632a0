/*
 * Connects a WebView page with native code in both directions. Page script calls the two
 * @JavascriptInterface methods: one reports whether notifications are enabled by calling a named
 * page function, the other opens the system notification settings. Native code pushes events into
 * the page through the publish overloads, and jsCallNative forwards page messages to UnityUtils
 * and acts on the URL host: close, orientation sensor on or off, and background music mute. Sensor
 * types opened for the page are recorded in sensorService so onWebDialogStop can close them. Every
 * method after the constructor first asks the static RuntimeDirector whether to hand the call to
 * invocationDispatch instead of running its own body.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.notifyevent.JSCallback;
import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.hardware.SensorManager;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.entity.event.OrientationEvent;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class JsBridge {
    public Context context;
    public WebView webView;
    public String webviewName;
    /**
     * Sensor types opened for this page, in order of enabling; enabling twice stores two entries,
     * disable_orientation removes one, and onWebDialogStop closes once per entry.
     */
    public List<SensorManager.SensorType> sensorService;
    /**
     * Director checked at the top of each method; while it is null every method runs its own body.
     */
    public static RuntimeDirector m__m;

    public JsBridge(Context context, WebView webView, String webviewName) {
        this.context = context;
        this.webView = webView;
        this.webviewName = webviewName;
        this.sensorService = new ArrayList<>();
    }

    @JavascriptInterface
    public void checkPushPermissions(String funcName) {
        // Redirect check for index 0; the indices 0 to 5 follow the methods of this class in
        // order, and when one redirects, the arguments are dispatched and the body below is
        // skipped.
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{funcName});
            return;
        }
        // @JavascriptInterface methods are called on a WebView background thread, while
        // evaluateJavascript must run on the WebView's UI thread, so the work is posted to the
        // main handler.
        MiHoYoWebview.mMainHandler.post(new Runnable() {
            // Each anonymous class keeps its own static director, separate from JsBridge.m__m,
            // with index 0 standing for its single method.
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, EmptyArgs.EMPTY);
                    return;
                }
                ComboLog.d("checkPushPermissions:" + funcName);

                // The flag becomes the text true or false, so funcName "onPush" yields the script
                // onPush(true); funcName is inserted verbatim as script text.
                String push_enable = String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled());
                // Apart from its redirect check the result callback does nothing, so the page
                // function's return value is dropped.
                webView.evaluateJavascript(funcName + "(" + push_enable + ")",
                        new ValueCallback<String>() {
                            public static RuntimeDirector m__m;

                            @Override
                            public void onReceiveValue(String value) {
                                RuntimeDirector m__m1 = m__m;
                                if (m__m1 != null && m__m1.isRedirect(0)) {
                                    m__m1.invocationDispatch(0, this, new Object[]{value});
                                }
                            }
                        }
                );

                // The report carries the same true or false string that was passed to the page.
                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("push_enable", push_enable);
                WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_check_permission", webviewName, extraInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }
        });
    }

    @JavascriptInterface
    public void openPushSetting(String funcName) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{funcName});
            return;
        }
        // Unlike checkPushPermissions this runs on the calling thread without posting to the main
        // handler.
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;
        // From API 26 the package is passed under the platform's documented extra key; older
        // releases read app_package and app_uid instead, and both branches use the same action
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.putExtra("android.provider.extra.CHANNEL_ID", uid);
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);
        }
        context.startActivity(intent);
        WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_open_push_setting", webviewName, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    /**
     * Delegates with a null callback, so the page's return value is discarded; the if/else has the
     * same effect as an early return.
     */
    public void callMiHoYoGameJS(MiHoYoGameJSEvent event) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{event});
        } else {
            callMiHoYoGameJS(event, null);
        }
    }

    /**
     * The event's JSON is inlined as the argument of the page's publish function, so an event
     * serialising to {"t":1} produces publish({"t":1}); a null event is logged and dropped before
     * any script runs or any report is made. Nothing is posted here, so callers must already be on
     * the WebView's thread.
     */
    public void callMiHoYoGameJS(MiHoYoGameJSEvent event, JSCallback jsCallback) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{event, jsCallback});
            return;
        }
        if (event == null) {
            ComboLog.w("callMiHoYoGameJS but event is null!");
            return;
        }

        String jsEvent = "javascript:miHoYoGameJSSDK.publish(" + event.toJSONString() + ")";
        webView.evaluateJavascript(jsEvent, new ValueCallback<String>() {
            public static RuntimeDirector m__m;

            @Override
            public void onReceiveValue(String value) {
                RuntimeDirector m__m1 = m__m;
                if (m__m1 != null && m__m1.isRedirect(0)) {
                    m__m1.invocationDispatch(0, this, new Object[]{value});
                    return;
                }
                // The callback is optional and receives the string evaluateJavascript reports as
                // the script's result.
                if (jsCallback != null) {
                    jsCallback.onResult(value);
                }
            }
        });
        // toJSONString is called a second time for the report, apart from the string used in the
        // script.
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("js_event", event.toJSONString());
        WebviewH5Log.INSTANCE.h5Report("webview_combo_send_to_js", webviewName, extraInfo, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    /**
     * Forwards a message from the page to Unity and handles the commands carried in the URL host.
     */
    public void jsCallNative(String uniWebViewName, String msg) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, new Object[]{uniWebViewName, msg});
            return;
        }
        // 发送给unity
        UnityUtils.sendUnityMessage(uniWebViewName, "OnGetUniWebViewMessage", msg);
        String extraInfo = Uri.parse(msg).getHost();
        if (TextUtils.equals("close", extraInfo)) {//关闭弹窗事件
            // The listener is static and may be unset, in which case a close message only gets
            // forwarded.
            if (MiHoYoWebview.listener != null) {
                MiHoYoWebview.listener.onClose();
            }
        } else if (TextUtils.equals("enable_orientation", extraInfo)) {
            // The type is recorded before opening so onWebDialogStop can close it later; each
            // reading is wrapped in an OrientationEvent and published through the single-argument
            // overload without a callback.
            this.sensorService.add(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().open(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().setSensorEventListener(SensorManager.SensorType.TYPE_OLD_ORIENTATION, new SensorManager.SensorEventHandlerListener() {
                public static RuntimeDirector m__m;

                @Override
                public void handle(String msg) {
                    RuntimeDirector m__m1 = m__m;
                    if (m__m1 != null && m__m1.isRedirect(0)) {
                        m__m1.invocationDispatch(0, this, new Object[]{msg});
                        return;
                    }
                    callMiHoYoGameJS(new OrientationEvent(msg));
                }
            });
        } else if (TextUtils.equals("disable_orientation", extraInfo)) {
            // remove drops at most one matching entry, and close is called even if nothing was
            // recorded.
            this.sensorService.remove(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().close(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        } else if (TextUtils.equals("mutebgm", extraInfo)) {
            // The mute set is keyed by the page's uniWebViewName argument, not by this bridge's
            // webviewName.
            MiHoYoWebview.bgmMuteWebViewSet.add(uniWebViewName);
        } else if (TextUtils.equals("unmutebgm", extraInfo)) {
            MiHoYoWebview.bgmMuteWebViewSet.remove(uniWebViewName);
        }

        // Reported for every message, including those whose host matches no command.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("uni_event_name", "OnGetUniWebViewMessage");
        extra.put("uni_url", msg);
        WebviewH5Log.INSTANCE.h5Report("webview_js_send_to_game", webviewName, extra, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    public void onWebDialogStop() {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // With nothing recorded there is nothing to close.
        if (sensorService == null || sensorService.isEmpty()) return;
        // iterate over a copy, the list is modified inside the loop
        for (SensorManager.SensorType sensorType : new ArrayList<>(sensorService)) {
            // Each entry is removed and then closed, so the list ends empty.
            this.sensorService.remove(sensorType);
            SensorManager.getInstance().close(webView.getContext(), sensorType);
        }
    }
}

/*
 * Connects the Unity player to the TorviNor SDK in both directions. Activity lifecycle events
 * arrive through the static on* methods and are passed to TorviNor unchanged. Calls from Unity
 * come in through invoke, which runs ComboInternal on the main thread, and through invokeReturn,
 * which answers synchronously. Results flow back through mCallback.onResult, which routes each
 * funcName to one Unity message on the "MiHoYoSDK" object. To match or hold results it uses the
 * shared static callback map, initCache, isInit and loginCache. The two anonymous ComboCallback
 * objects carry their own static runtimeDirector fields, separate from the class one.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.torvinor.framework.ComboCallback;
import com.torvinor.framework.TorviNor;
import com.torvinor.framework.base.SDKConfig;
import com.landaRen.support.utils.AppStatusManager;
import com.landaRen.support.utils.GsonUtils;
import com.landaren.combo.SDKInternalTracer;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * Bridge between the Unity player and TorviNor. Every method first reads runtimeDirector. When it
 * is set and isRedirect is true for the method's index, the arguments go to invocationDispatch
 * under that index and the body is skipped. Indices 0 to 24 are each used once in this class, so a
 * new method needs an unused one.
 */
public class ComboForUnity implements ITransferBridge {
    /**
     * While this is null, every instanceof check below is false, so each method runs its own body.
     * The anonymous callbacks read their own fields of the same name instead of this one.
     */
    public static RuntimeDirector runtimeDirector;
    /**
     * Pending invoke callbacks keyed by index, with the funcName whose result answers them as the
     * value. onResult removes an entry when its result arrives, so each entry is answered at most
     * once. When several keys share a funcName, only the first one the iterator meets is answered
     * for each result.
     */
    public static HashMap<Integer, String> callback = new HashMap<>();
    /**
     * Created on the main looper when the class loads, so posted work runs on the UI thread
     * whatever thread called invoke.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last login_init result that arrived while isInit was false; a later one overwrites
     * it.
     */
    public static String initCache;
    /**
     * Read by onResult on login_init: true sends the result to Unity at once, false stores it in
     * initCache.
     */
    public static boolean isInit;
    /**
     * Holds the last login_notify_login result; onResult stores it here instead of sending it to
     * Unity.
     */
    public static String loginCache;

    /**
     * Routes SDK results to Unity by funcName, and the first match wins in this order: login_init,
     * a funcName waiting in callback, login_notify_login, a name starting with web, a name
     * starting with download, then a name containing notify_ whose ret is 0. A result that matches
     * none of these is dropped.
     */
    public static ComboCallback mCallback = new ComboCallback() {
        // Its own static field, which shadows ComboForUnity.runtimeDirector inside onResult.
        public static RuntimeDirector runtimeDirector;
        @Override
        public void onResult(String funcName, String result){
            RuntimeDirector director = runtimeDirector;
            if ((director instanceof RuntimeDirector) && director.isRedirect(0)) {
                director.invocationDispatch(0, this, new Object[] { funcName, result });
                return;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("mCallback-->onResult: funcName :").append(funcName).append("  result:").append(result);
                if ("login_init".equals(funcName)) {
                    // Init result is held until Unity is ready to receive it
                    if (isInit) {
                        UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnInitResponse", result);
                    } else {
                        initCache = result;
                    }
                    return;
                }
                // Example: with callback {7: "f"} and result R for f, Unity's OnGetInvokeResponse
                // receives {"index":7,"data":R} and key 7 is removed.
                if (!TextUtils.isEmpty(funcName) && callback.containsValue(funcName)) {
                    Iterator iterator = callback.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        if (!funcName.equals(entry.getValue())) {
                            continue;
                        }

                        JSONObject obj = new JSONObject();
                        try {
                            obj.putOpt("index", entry.getKey());
                            obj.putOpt("data", result);
                        } catch (JSONException ex) {
                            // If a put fails, the error is logged and the partly filled object is
                            // still sent.
                            Log.e("ComboForUnity", "find funcName:" + funcName + ",but the put index json error", ex);
                        }
                        // Removal goes through the iterator so the map is not changed under it,
                        // and the break stops after the first match.
                        iterator.remove();
                        sendInvokeCallback(obj.toString());
                        break;
                    }
                    return;
                }
                // Checked after the callback map, so a pending entry for login_notify_login takes
                // the result first.
                if (!TextUtils.isEmpty(funcName) && "login_notify_login".equals(funcName)) {
                    loginCache = result;
                    return;
                }
                // Web results are forwarded whatever their content; this path does no JSON parse
                // and no ret check.
                if (!TextUtils.isEmpty(funcName) && funcName.startsWith("web")) {
                    sendWebCallback(result);
                    return;
                }
                // The web and download prefixes are tested before the generic notify_ rule, so a
                // name such as download_notify_x goes to sendDownloadCallback.
                if (!TextUtils.isEmpty(funcName) && funcName.startsWith("download")) {
                    sendDownloadCallback(funcName, result);
                    return;
                }
                // A result that is not valid JSON leaves jsonObject null, and the check below then
                // sends nothing.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ret is compared as text, so both an integer 0 and a double 0.0 count as success.
                // Any other ret, or none at all, sends nothing.
                if (jsonObject != null && !TextUtils.isEmpty(funcName) && funcName.contains("notify_") && jsonObject.opt("ret") != null && ("0.0".equals(jsonObject.opt("ret").toString()) || "0".equals(jsonObject.opt("ret").toString()))) {
                    Map<String, String> map = new HashMap<>();
                    // The event name is the text after the first notify_, so account_notify_logout
                    // gives logout. Unlike getDataObj, param here is data's string form, so Unity
                    // receives a JSON string, not a nested object.
                    map.put("event", funcName.split("notify_")[1]);
                    map.put("param", jsonObject.opt("data") == null ? "" : jsonObject.opt("data").toString());
                    UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnNotificationCallback", GsonUtils.toString(map));
                }
                return;
            }
        }
    };

    /**
     * Each static lifecycle method below passes its arguments straight to the TorviNor method of
     * the same name. TorviNorActivity calls them after its own super call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(20)) {
            director.invocationDispatch(20, null, new Object[] { requestCode,  resultCode, data});
        } else {
            TorviNor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onAttachedToWindow() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(18)) {
            director.invocationDispatch(18, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onAttachedToWindow();
        }
    }

    public static void onBackPressed() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(24)) {
            director.invocationDispatch(24, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onBackPressed();
        }
    }

    /**
     * Calls both TorviNor overloads: first the one that takes the activity, then, through the
     * one-argument method below, the one without it. That second call has its own redirect index,
     * 23.
     */
    public static void onConfigurationChanged(Configuration newConfig, Activity activity) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(22)) {
            director.invocationDispatch(22, null, new Object[] { newConfig, activity });
        } else {
            TorviNor.onConfigurationChanged(newConfig, activity);
            onConfigurationChanged(newConfig);
        }
    }

    public static void onDestroy() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(15)) {
            director.invocationDispatch(15, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onDestroy();
        }
    }

    public static void onDetachedFromWindow() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(19)) {
            director.invocationDispatch(19, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onDetachedFromWindow();
        }
    }

    public static void onNewIntent(Intent intent) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(16)) {
            director.invocationDispatch(16, null, new Object[] { intent });
        } else {
            TorviNor.onNewIntent(intent);
        }
    }

    public static void onPause() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(13)) {
            director.invocationDispatch(13, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onPause();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(17)) {
            director.invocationDispatch(17, null, new Object[] { requestCode, permissions, grantResults });
        } else {
            TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onRestart() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(12)) {
            director.invocationDispatch(12, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onRestart();
        }
    }

    public static void onResume() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(11)) {
            director.invocationDispatch(11, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onResume();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(21)) {
            director.invocationDispatch(21, null, new Object[] { outState });
        } else {
            TorviNor.onSaveInstanceState(outState);
        }
    }

    public static void onStart() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(10)) {
            director.invocationDispatch(10, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onStart();
        }
    }

    public static void onStop() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(14)) {
            director.invocationDispatch(14, null, EmptyArgs.EMPTY);
        } else {
            TorviNor.onStop();
        }
    }

    /**
     * Called from TorviNorActivity.onCreate with that activity.
     */
    @Override
    public void init(@NotNull Activity activity) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[] { activity });
        } else {
            // The app status is set to normal before SDKConfig is initialized. TorviNor.init runs
            // only after SDKConfig.init has been given the activity.
            AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL);
            // The callback given to SDKConfig does nothing unless its own runtimeDirector
            // redirects; it does not forward to mCallback.
            SDKConfig.Companion.getInstance().init(activity, new ComboCallback() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void onResult(String funName, String jsonObj) {
                    Object[] objArr = new Object[]{funName, jsonObj};
                    RuntimeDirector patchDirector = runtimeDirector;
                    // This callback has no body of its own, so with no redirect the result is
                    // dropped.
                    if (patchDirector == null || !patchDirector.isRedirect(0)) {
                        return;
                    }
                    patchDirector.invocationDispatch(0, this, objArr);
                }
            });
            TorviNor.init();
        }
    }

    /**
     * Only messages for OnNotificationCallback are reported to SDKInternalTracer. Every message,
     * reported or not, is then sent to the named Unity object.
     */
    @Override
    public void sendMessage(@NonNull String gameObject, @NonNull String methodName, @NonNull String param) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[] { gameObject, methodName, param });
        } else {
            if (methodName.equals("OnNotificationCallback")) {
                SDKInternalTracer.INSTANCE.reportNotify(param);
            }
            UnityPlayer.UnitySendMessage(gameObject, methodName, param);
        }
    }

    @Override
    public Activity currentActivity() {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(2)) {
            return (Activity)director.invocationDispatch(2, this, EmptyArgs.EMPTY);
        } else {
            // Returns whatever UnityPlayer holds as its current activity; this class keeps no
            // activity reference of its own.
            return UnityPlayer.currentActivity;
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(23)) {
            director.invocationDispatch(23, null, new Object[] { newConfig });
        } else {
            TorviNor.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Returns before the call runs. ComboInternal.invoke runs later on the main thread with the
     * same callId, so its answer cannot be a return value here.
     */
    public static void invoke(String method, String param, int callId) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(5)) {
            director.invocationDispatch(5, null, new Object[] { method, param, callId });
        } else {
            mMainHandler.post(() -> ComboInternal.INSTANCE.invoke(method, param, callId));
        }
    }

    @Keep
    public static String invokeReturn(String method, String param) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(4)) {
            return (String)director.invocationDispatch(4, null, new Object[] { method, param });
        } else {
            ComboInternal comboInternal = ComboInternal.INSTANCE;
            String ret = comboInternal.invokeReturn(method, param);
            SDKInternalTracer.INSTANCE.reportInvokeReturn(method, param, ret);
            return ret;
        }
    }

    @Keep
    public static void setUnityVersion(String unityVersion) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(3)) {
            director.invocationDispatch(3, null, new Object[] { unityVersion });
        } else {
            SDKInfo.INSTANCE.setUnityVersion(unityVersion);
        }
    }

    /**
     * Builds {"event": text after the first notify_, "param": data}. data is put as its JSON
     * value, so a nested object stays an object, and a missing data gives an empty string.
     * Example: download_notify_progress with data {"p":50} gives
     * {"event":"progress","param":{"p":50}}.
     */
    private static String getDataObj(String funcName, JSONObject jsonObject) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(9)) {
            return (String)director.invocationDispatch(9, null, new Object[] { funcName, jsonObject });
        } else {
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.putOpt("event", funcName.split("notify_")[1]);
                dataObj.putOpt("param", jsonObject.opt("data") == null ? "" : jsonObject.opt("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataObj.toString();
        }
    }

    /**
     * Sends the already built {index, data} string to OnGetInvokeResponse unchanged.
     */
    private static void sendInvokeCallback(String jsonObject) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(6)) {
            director.invocationDispatch(6, null, new Object[] { jsonObject });
        } else {
            UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnGetInvokeResponse", jsonObject);
        }
    }

    /**
     * Wraps the raw result as a string under values, without parsing it. For example, result
     * {"a":1} becomes {"module":"web","values":"{\"a\":1}"}, which is sent to
     * OnOtherNotifyCallback.
     */
    private static void sendWebCallback(String result) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(7)) {
            director.invocationDispatch(7, null, new Object[] { result });
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("module", "web");
                obj.putOpt("values", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnOtherNotifyCallback", obj.toString());
        }
    }

    private static void sendDownloadCallback(String funcName, String result) {
        RuntimeDirector director = runtimeDirector;
        if ((director instanceof RuntimeDirector) && director.isRedirect(8)) {
            director.invocationDispatch(8, null, new Object[] { funcName, result });
        } else {
            // Sends only when result parses and ret is 0 or 0.0. On a parse error the stack trace
            // is printed and nothing reaches Unity.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.opt("ret") != null && ("0.0".equals(jsonObject.opt("ret").toString()) || "0".equals(jsonObject.opt("ret").toString()))) {
                    String dataObj = getDataObj(funcName, jsonObject);
                    StringBuilder builder = new StringBuilder();
                    builder.append("send OnDownloadNotificationCallback callback to Unity :").append(dataObj);
                    UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnDownloadNotificationCallback", dataObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

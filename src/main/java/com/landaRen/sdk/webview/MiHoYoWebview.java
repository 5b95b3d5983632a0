/*
 * Keeps a registry of named embedded webviews and exposes static calls that create, load, show,
 * hide, resize, configure and remove them by name. Nearly every call logs an analytics report,
 * ignores null or empty names, then posts the real work to the main-thread handler, where it looks
 * up the ContentWebViewHolder for that name in cacheContentWebViews. A name must go through init
 * before the other calls find a holder; because posted tasks run in order, an init followed by
 * load from the same thread works. User agent state lives in three places: globalUserAgent is
 * applied to newly created holders, cacheUserAgents holds per-name values that getUserAgent
 * returns first, and defaultUa is the fallback. In auto-test mode most calls do nothing and
 * getters return an empty string.
 */
package com.landaRen.sdk.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.WebViewManager;
import com.landaRen.sdk.webview.module.preload.PreloadManager;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IWebViewModule;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Every method of this class starts with the same guard: if m__m is non-null and isRedirect(index)
 * returns true, the arguments are passed to invocationDispatch under that index and the method's
 * own body is skipped. Each method uses its own index from 0 to 46, and anonymous Runnables repeat
 * the guard with index 0 on their own field. When adding or moving a method, keep its index unique
 * within this class.
 */
public class MiHoYoWebview {
    public static RuntimeDirector m__m;
    /**
     * Replaced on each setCallbackListener call; holds the onClose and onPageFinish callbacks
     * declared by Listener.
     */
    public static Listener listener;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread, one at a time, in the
     * order they were posted. Every holder lookup and mutation relies on this ordering: a load
     * posted after an init finds the holder that init created.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it is written on the main thread (doGetGlobalUserAgent,
     * appendGlobalUserAgent) or on any caller thread (setGlobalUserAgent), and read from both.
     * Null and empty both count as "not set" for the TextUtils.isEmpty checks below.
     */
    public static volatile String globalUserAgent;
    /**
     * Insertion-ordered names of created webviews. Adding a name that is already present keeps its
     * first position, so after init a, init b, init a the order is [a, b]. The lifecycle hide and
     * show passes walk this order.
     */
    public static LinkedHashSet<String> webviewNameList = new LinkedHashSet<>();
    /**
     * Name to holder. init puts a new holder, replacing any previous one with the same name, and
     * remove drops the entry. ConcurrentHashMap rejects null keys, so direct lookups with a null
     * name throw.
     */
    public static ConcurrentHashMap<String, ContentWebViewHolder> cacheContentWebViews = new ConcurrentHashMap<>();
    /**
     * Per-name user agent values written by setUserAgent, setUserAgentCloud and appendUserAgent.
     * getUserAgent returns these before it falls back to defaultUa.
     */
    public static ConcurrentHashMap<String, String> cacheUserAgents = new ConcurrentHashMap<>();
    /**
     * Set by every init task, either to globalUserAgent or to the new holder's own user agent, so
     * it reflects the most recent init. The init methods also spin on this field, and getUserAgent
     * and setUserAgentCloud read it.
     */
    public static volatile String defaultUa;
    /**
     * Loaded once during class initialisation; used to get the current Activity for holder
     * creation, the global user agent probe and preloading.
     */
    public static ITransferBridge mTransferBridge = TransferBridgeFactory.INSTANCE.loadITransferBridge();
    /**
     * Names of webviews that need a background-music unmute when hidden. The CopyOnWriteArraySet
     * lets hide call contains and remove from any thread without extra locking.
     */
    public static Set<String> bgmMuteWebViewSet = new CopyOnWriteArraySet<>();

    /**
     * Uses animOption 3 when no animation option is given, then runs the full init path below.
     */
    public static void init(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(2)) {
            init(name, 3);
        } else {
            m_m.invocationDispatch(2, null, new Object[]{name});
        }
    }

    /**
     * The activity argument goes only into the dispatch array. The local path delegates to
     * init(name, animOption), which builds the holder from the bridge's current activity.
     */
    public static void init(Activity activity, String name, int animOption) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(3)) {
            init(name, animOption);
        } else {
            m_m.invocationDispatch(3, null, new Object[]{activity, name, Integer.valueOf(animOption)});
        }
    }

    /**
     * Reports the call with the animation option, rejects empty names, then posts holder creation
     * to the main thread. The holder does not exist when this method returns on the main thread,
     * so get or contains called right after it returns null or false until the posted task has
     * run.
     */
    public static void init(String name, int animOption) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(4)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("anim_option", String.valueOf(animOption));
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("init:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                    return;
                }
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            // The holder uses the Activity the bridge reports as current at run
                            // time, not at the time of the call.
                            ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(MiHoYoWebview.mTransferBridge.currentActivity(), name, animOption);
                            ComboLog.d("init contentWebViewHolder " + contentWebViewHolder);
                            // Register the holder before touching the user agent so the map and
                            // the name list stay in step even if the user agent step throws.
                            MiHoYoWebview.cacheContentWebViews.put(name, contentWebViewHolder);
                            MiHoYoWebview.webviewNameList.add(name);
                            // A non-empty global user agent overrides the holder's own. Either way
                            // defaultUa is overwritten, so after init("a") with no global set and
                            // then setGlobalUserAgent("G") and init("b"), defaultUa is "G".
                            if (!TextUtils.isEmpty(MiHoYoWebview.globalUserAgent)) {
                                contentWebViewHolder.setUserAgent(MiHoYoWebview.globalUserAgent);
                                MiHoYoWebview.defaultUa = MiHoYoWebview.globalUserAgent;
                            } else {
                                MiHoYoWebview.defaultUa = contentWebViewHolder.getUserAgent();
                            }
                        } else {
                            m_m.invocationDispatch(0, this, new Object[0]);
                        }
                    }
                });
                // Callers off the main thread wait until the posted task has set the default user agent.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Once any earlier init has set defaultUa, this loop exits at once. Only the
                    // first init in the process really waits for its own task; later off-main
                    // calls can return before their holder exists.
                    while (TextUtils.isEmpty(defaultUa)) {
                    }
                }
            }
        } else {
            m_m.invocationDispatch(4, null, new Object[]{name, Integer.valueOf(animOption)});
        }
    }

    /**
     * Same flow as init(name, animOption), but it uses the given Activity, takes no animation
     * option and reports under WEBVIEW_TYPE_ACTIVITY_PARAM.
     */
    public static void init(Activity activity, String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(0)) {
            if (!isAutoTest().booleanValue()) {
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY_PARAM);
                ComboLog.d(StringUtils.safeFormat("init:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                    return;
                }
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            // The preload webview is only created once.
                            if ("preload_webview_name".equals(name) && MiHoYoWebview.cacheContentWebViews.get(name) != null) {
                                return;
                            }
                            // For any name other than the preload name, a second init builds a new
                            // holder and replaces the old map entry.
                            ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(activity, name);
                            MiHoYoWebview.cacheContentWebViews.put(name, contentWebViewHolder);
                            MiHoYoWebview.webviewNameList.add(name);
                            if (!TextUtils.isEmpty(MiHoYoWebview.globalUserAgent)) {
                                contentWebViewHolder.setUserAgent(MiHoYoWebview.globalUserAgent);
                                MiHoYoWebview.defaultUa = MiHoYoWebview.globalUserAgent;
                            } else {
                                MiHoYoWebview.defaultUa = contentWebViewHolder.getUserAgent();
                            }
                        } else {
                            m_m.invocationDispatch(0, this, new Object[0]);
                        }
                    }
                });
                // Callers off the main thread wait until the posted task has set the default user agent.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    while (TextUtils.isEmpty(defaultUa)) {
                    }
                }
            }
        } else {
            m_m.invocationDispatch(0, null, new Object[]{activity, name});
        }
    }

    /**
     * A null or empty url is dropped silently after the report, with no log line. Only a non-empty
     * name and url reach the posted task.
     */
    public static void load(String name, String url) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(5)) {
            if (!isAutoTest().booleanValue()) {
                ComboLog.d(StringUtils.safeFormat("load:%s,url:%s", name, url));
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("url", url);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_load", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else if (!TextUtils.isEmpty(url)) {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                // The lookup happens when the task runs, so an init posted earlier
                                // from the same thread has already registered the holder. If no
                                // init came first, an error is logged and nothing is loaded.
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder == null) {
                                    ComboLog.e(StringUtils.safeFormat("the name %s does not init,please check it!!!", name));
                                } else {
                                    contentWebViewHolder.load(url);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(5, null, new Object[]{name, url});
        }
    }

    /**
     * The background-music unmute step runs on the caller thread before the name check and whether
     * or not a holder exists. Removing the name afterwards means a second hide does not send the
     * message again.
     */
    public static void hide(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(6)) {
            if (!isAutoTest().booleanValue()) {
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                if (bgmMuteWebViewSet.contains(name)) {
                    UnityUtils.sendUnityMessage(name, "OnGetUniWebViewMessage", "uniwebview://unmutebgm");
                    bgmMuteWebViewSet.remove(name);
                }
                ComboLog.d(StringUtils.safeFormat("hide:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                // Unknown names are ignored without any log here.
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.hide();
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(6, null, new Object[]{name});
        }
    }

    /**
     * Shows the named holder on the main thread; unknown names only produce the debug log inside
     * the task.
     */
    public static void show(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(9)) {
            if (!isAutoTest().booleanValue()) {
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_show", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("show:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                ComboLog.d("Runnable show:" + name + ",contentWebViewHolder:" + contentWebViewHolder);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.show();
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(9, null, new Object[]{name});
        }
    }

    /**
     * Calls close on the holder but leaves it in cacheContentWebViews and webviewNameList. Call
     * remove to drop the entry, otherwise the lifecycle passes and get still see it.
     */
    public static void close(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(20)) {
            if (!isAutoTest().booleanValue()) {
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_close", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("close:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.close();
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(20, null, new Object[]{name});
        }
    }

    /**
     * All six Integer arguments must be non-null. They are unboxed inside the posted task, so a
     * null would throw on the main thread, not in this method. The report and log show null values
     * as the text "null".
     */
    public static void setFrame(String name, Integer x, Integer y, Integer width, Integer height, Integer unityWidth, Integer unityHeight) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(15)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("x", x + "");
                hashMap.put("y", y + "");
                hashMap.put("width", width + "");
                hashMap.put("height", height + "");
                hashMap.put("unityWidth", unityWidth + "");
                hashMap.put("unityHeight", unityHeight + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, x + "", y + "", width + "", height + "", unityWidth + "", unityHeight + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    // Coordinates go to the holder unchanged; the Unity width and
                                    // height travel with them, and this class does no scaling
                                    // itself.
                                    contentWebViewHolder.setFrame(x.intValue(), y.intValue(), width.intValue(), height.intValue(), unityWidth.intValue(), unityHeight.intValue());
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(15, null, new Object[]{name, x, y, width, height, unityWidth, unityHeight});
        }
    }

    /**
     * Unlike the other setters, this one uses runOnMainThreadSafely: on the main thread it runs
     * inline, otherwise it is posted. Exceptions thrown by the holder are caught and reported. The
     * analytics map here is sent empty, so the frame values appear only in the debug log.
     */
    public static void setFrameSupportDynamicDpi(String name, int x, int y, int width, int height, int unityWidth, int unityHeight, float dpi) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(16)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame_suport_dpi", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setFrameSupportDynamicDpi:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, String.valueOf(x), String.valueOf(y), String.valueOf(width), String.valueOf(height), String.valueOf(unityWidth), String.valueOf(unityHeight)));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    runOnMainThreadSafely(() -> {
                        ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.setFrameSupportDynamicDpi(x, y, width, height, unityWidth, unityHeight, dpi);
                        }
                    }, exc -> {
                        HashMap<String, String> exceptionMap = new HashMap<>();
                        exceptionMap.put("exception_msg", exc.toString());
                        exceptionMap.put("function", "webview_invoke_set_zoom_frame_suport_dpi");
                        WebviewH5Log.INSTANCE.h5Report("webview_exception_in_webactivity_report", name, exceptionMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                    });
                }
            }
        } else {
            m_m.invocationDispatch(16, null, new Object[]{name, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(unityWidth), Integer.valueOf(unityHeight), Float.valueOf(dpi)});
        }
    }

    /**
     * Runs even in auto-test mode. Only holders created by later init calls pick up the value;
     * existing holders keep their current user agent. Passing null or an empty string makes
     * getGlobalUserAgent probe for the default again.
     */
    public static void setGlobalUserAgent(String globalUserAgent) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(26)) {
            MiHoYoWebview.globalUserAgent = globalUserAgent;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("globalUserAgent", globalUserAgent);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            return;
        }
        m_m.invocationDispatch(26, null, new Object[]{globalUserAgent});
    }

    /**
     * Returns the cached global user agent, filling it first if empty by creating a temporary
     * WebView and reading its default string. The probe has to run on the main thread. A caller
     * already on the main thread runs it inline, because posting it and then spinning would block
     * the main thread before the task could run.
     */
    public static String getGlobalUserAgent() {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(27)) {
            return (String) m_m.invocationDispatch(27, null, new Object[0]);
        }
        if (isAutoTest().booleanValue()) {
            return "";
        }
        if (TextUtils.isEmpty(globalUserAgent)) {
            // A fresh latch per call. countDown runs after the probe whether or not it found an
            // Activity, so the waiting thread is always released once the task runs.
            final OnceSpinCountDownLatch countDownLatch = new OnceSpinCountDownLatch();
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            MiHoYoWebview.doGetGlobalUserAgent();
                            countDownLatch.countDown();
                        } else {
                            m_m.invocationDispatch(0, this, new Object[0]);
                        }
                    }
                });
                // The caller spins here until the main thread has run the probe. If no Activity is
                // current, globalUserAgent stays empty and an empty or null value is returned.
                countDownLatch.await();
            } else {
                doGetGlobalUserAgent();
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("globalUserAgent", globalUserAgent);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        return globalUserAgent;
    }

    /**
     * Must run on the main thread because it creates and destroys a WebView. With no current
     * Activity it returns without changing globalUserAgent.
     */
    private static void doGetGlobalUserAgent() {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(28)) {
            Activity currentActivity = mTransferBridge.currentActivity();
            if (currentActivity != null) {
                WebView webView = WebViewManager.getInstance().getWebView(currentActivity);
                globalUserAgent = webView.getSettings().getUserAgentString();
                // The probe WebView exists only to read its settings, so it is handed back to the
                // manager's onDestroy right away.
                WebViewManager.getInstance().onDestroy(webView);
                return;
            }
            return;
        }
        m_m.invocationDispatch(28, null, new Object[0]);
    }

    /**
     * Posted to the main thread, so getGlobalUserAgent called right after may not yet include the
     * suffix. No separator is inserted: with a global value of "Base" and userAgent " App/1", the
     * result is "Base App/1".
     */
    public static void appendGlobalUserAgent(String userAgent) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(23)) {
            if (!isAutoTest().booleanValue()) {
                mMainHandler.post(() -> {
                    if (!TextUtils.isEmpty(globalUserAgent)) {
                        globalUserAgent = globalUserAgent + userAgent;
                    } else {
                        // When empty, the default is fetched first so the suffix is added to the
                        // real base string. If no Activity is available it is added to an empty
                        // string, leaving just the suffix.
                        doGetGlobalUserAgent();
                        globalUserAgent = (globalUserAgent == null ? "" : globalUserAgent) + userAgent;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("globalUserAgent", globalUserAgent);
                    WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_global_user_agent", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                });
            }
        } else {
            m_m.invocationDispatch(23, null, new Object[]{userAgent});
        }
    }

    /**
     * Appends to the named holder's current user agent, applies the result and stores it in
     * cacheUserAgents so getUserAgent returns it. Calls add up: starting from "UA", appending "x"
     * twice gives "UAxx". If the holder does not exist when the task runs, nothing is stored and
     * nothing is reported.
     */
    public static void appendUserAgent(String name, String userAgent) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(24)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                // An empty name is reported with an empty userAgent and stops here; nothing is
                // posted.
                if (nameIsNull(name)) {
                    hashMap.put("userAgent", "");
                    WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                    return;
                }
                mMainHandler.post(() -> {
                    ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                    if (contentWebViewHolder != null) {
                        String currentUserAgent = contentWebViewHolder.getUserAgent();
                        // A null current value is treated as empty so the result is just the
                        // suffix and not "null" plus the suffix.
                        String appendedUserAgent = (currentUserAgent == null ? "" : currentUserAgent) + userAgent;
                        cacheUserAgents.put(name, appendedUserAgent);
                        contentWebViewHolder.setUserAgent(appendedUserAgent);
                        hashMap.put("userAgent", appendedUserAgent);
                        WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                    }
                });
            }
        } else {
            m_m.invocationDispatch(24, null, new Object[]{name, userAgent});
        }
    }

    /**
     * Replaces the user agent completely. The cache is written on the caller thread before
     * posting, so getUserAgent returns the new value right away, even if the holder is applied
     * later or does not exist yet.
     */
    public static void setUserAgent(String name, String content) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(29)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userAgent", content);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                    return;
                }
                cacheUserAgents.put(name, content);
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                            if (contentWebViewHolder != null) {
                                contentWebViewHolder.setUserAgent(content);
                            }
                        } else {
                            m_m.invocationDispatch(0, this, new Object[0]);
                        }
                    }
                });
            }
        } else {
            m_m.invocationDispatch(29, null, new Object[]{name, content});
        }
    }

    /**
     * Reports and logs with the same event and text as setUserAgent, but the holder gets
     * defaultUa, a space, then content. The cache keeps only content: with defaultUa "UA" and
     * content "cloud", the holder uses "UA cloud" while getUserAgent returns "cloud".
     */
    public static void setUserAgentCloud(String name, String content) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(30)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userAgent", content);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                    return;
                }
                cacheUserAgents.put(name, content);
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                            if (contentWebViewHolder != null) {
                                // defaultUa is read when the task runs, so it reflects the most
                                // recent init finished before that point, not the value at call
                                // time.
                                contentWebViewHolder.setUserAgent(MiHoYoWebview.defaultUa + " " + content);
                            }
                        } else {
                            m_m.invocationDispatch(0, this, new Object[0]);
                        }
                    }
                });
            }
        } else {
            m_m.invocationDispatch(30, null, new Object[]{name, content});
        }
    }

    /**
     * Boxed variant with its own dispatch index; the Boolean is passed to the holder unchanged.
     */
    public static void setBackButtonEnabled(String name, Boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(21)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setBackEnabled(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(21, null, new Object[]{name, enabled});
        }
    }

    /**
     * Primitive variant; it reports, logs and posts exactly like the boxed overload above.
     */
    public static void setBackButtonEnabled(String name, boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(22)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setBackEnabled(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(22, null, new Object[]{name, Boolean.valueOf(enabled)});
        }
    }

    /**
     * Boxed variant; the Boolean goes to the holder's setBouncesEnabled unchanged inside the
     * posted task.
     */
    public static void setBouncesEnabled(String name, Boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(18)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setBouncesEnabled(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(18, null, new Object[]{name, enabled});
        }
    }

    /**
     * Primitive variant of setBouncesEnabled, with its own dispatch index and the same posted
     * flow.
     */
    public static void setBouncesEnabled(String name, boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(19)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setBouncesEnabled(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(19, null, new Object[]{name, Boolean.valueOf(enabled)});
        }
    }

    /**
     * Reports under webview_invoke_set_zoom_enable; setZoomEnabled below reports under
     * webview_invoke_set_zoom_enabled but logs the same text. Both call the holder's
     * setZoomEnable.
     */
    public static void setZoomEnable(String name, boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(10)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enable", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setZoomEnable(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(10, null, new Object[]{name, Boolean.valueOf(enabled)});
        }
    }

    /**
     * Boxed counterpart of setZoomEnable, with its own report event name and dispatch index.
     */
    public static void setZoomEnabled(String name, Boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(11)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("enabled", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enabled", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setZoomEnable(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(11, null, new Object[]{name, enabled});
        }
    }

    public static void setShowSpinnerWhileLoading(String name, Boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(12)) {
            m_m.invocationDispatch(12, null, new Object[]{name, enabled});
        }
    }

    public static void setShowSpinnerWhileLoading(String name, boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(13)) {
            m_m.invocationDispatch(13, null, new Object[]{name, Boolean.valueOf(enabled)});
        }
    }

    /**
     * Attaches the Kotlin callback to the holder's content webview on the main thread. The holder
     * is looked up when the task runs, so calling this after init from the same thread finds it.
     */
    public static void setUniWebViewListener(String name, Function1<String, Unit> uniWebViewListener) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(1)) {
            if (!isAutoTest().booleanValue()) {
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_uniwebview_listener", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("set uniwebview listener:%s", name));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(() -> {
                        ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                        ComboLog.d("set uniwebview listener");
                        if (contentWebViewHolder != null) {
                            contentWebViewHolder.getContentWebView().setUniWebViewListener(uniWebViewListener);
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(1, null, new Object[]{name, uniWebViewListener});
        }
    }

    /**
     * Runs even in auto-test mode, with no thread hop; a later call replaces the earlier listener.
     */
    public static void setCallbackListener(Listener listener) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(45)) {
            MiHoYoWebview.listener = listener;
        } else {
            m_m.invocationDispatch(45, null, new Object[]{listener});
        }
    }

    /**
     * Answers at once on the caller thread, with no posting. The order is: empty name gives "",
     * then a value in cacheUserAgents, then defaultUa. Before any init has run and with no cached
     * value, defaultUa is still null, so null is returned.
     */
    public static String getUserAgent(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(25)) {
            return (String) m_m.invocationDispatch(25, null, new Object[]{name});
        } else if (isAutoTest().booleanValue()) {
            return "";
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            ComboLog.d(StringUtils.safeFormat("getUserAgent:%s", name));
            if (nameIsNull(name)) {
                ComboLog.d("name is empty");
                hashMap.put("userAgent", "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return "";
            } else if (cacheUserAgents.containsKey(name)) {
                hashMap.put("userAgent", cacheUserAgents.get(name));
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return cacheUserAgents.get(name);
            } else {
                hashMap.put("userAgent", defaultUa);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                return defaultUa;
            }
        }
    }

    /**
     * Uses the bridge's current Activity and turns API preloading off by delegating through the
     * Activity overloads.
     */
    public static void preload(String env, String gameBiz) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(36)) {
            preload(mTransferBridge.currentActivity(), env, gameBiz);
        } else {
            m_m.invocationDispatch(36, null, new Object[]{env, gameBiz});
        }
    }

    /**
     * Takes the current Activity from the bridge and passes the flag through to the four-argument
     * preload.
     */
    public static void preload(String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(37)) {
            preload(mTransferBridge.currentActivity(), env, gameBiz, enableApiPreLoad);
        } else {
            m_m.invocationDispatch(37, null, new Object[]{env, gameBiz, Boolean.valueOf(enableApiPreLoad)});
        }
    }

    /**
     * Passes false for enableApiPreLoad, so this form always reaches PreloadManager unless the
     * Activity is null.
     */
    public static void preload(Activity activity, String env, String gameBiz) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(38)) {
            preload(activity, env, gameBiz, false);
        } else {
            m_m.invocationDispatch(38, null, new Object[]{activity, env, gameBiz});
        }
    }

    /**
     * Runs on the caller thread. Only enableApiPreLoad == false with a non-null Activity reaches
     * PreloadManager; true returns right after the report. env and gameBiz are stored on the
     * shared PreloadManager before load, so a later preload overwrites them.
     */
    public static void preload(Activity activity, String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(39)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("env", env);
                hashMap.put("gameBiz", gameBiz);
                hashMap.put("enableApiPreLoad", enableApiPreLoad + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_preload", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                if (enableApiPreLoad) {
                    ComboLog.d("preload enableApiPreLoad true,return");
                    return;
                }
                if (activity == null) {
                    ComboLog.e("preload activity is null,return");
                    return;
                }
                PreloadManager instance = PreloadManager.INSTANCE;
                instance.setEnv(env);
                instance.setGameBiz(gameBiz);
                instance.load(activity);
            }
        } else {
            m_m.invocationDispatch(39, null, new Object[]{activity, env, gameBiz, Boolean.valueOf(enableApiPreLoad)});
        }
    }

    /**
     * Reads the launch module's global auto-test flag and treats a missing module as not in
     * auto-test mode. Most public calls check this first and do nothing when it is true.
     */
    private static Boolean isAutoTest() {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(46)) {
            ComboInternal comboInternal = ComboInternal.INSTANCE;
            if (comboInternal.launchInternal() != null) {
                return comboInternal.launchInternal().isGlobalAutoTest();
            }
            return false;
        }
        return (Boolean) m_m.invocationDispatch(46, null, new Object[0]);
    }

    /**
     * Primitive-int twin of the Integer setFrame, with its own dispatch index; it has no unboxing
     * step, so it cannot fail on null coordinates.
     */
    public static void setFrame(String name, int x, int y, int width, int height, int unityWidth, int unityHeight) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(14)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("x", x + "");
                hashMap.put("y", y + "");
                hashMap.put("width", width + "");
                hashMap.put("height", height + "");
                hashMap.put("unityWidth", unityWidth + "");
                hashMap.put("unityHeight", unityHeight + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, x + "", y + "", width + "", height + "", unityWidth + "", unityHeight + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.setFrame(x, y, width, height, unityWidth, unityHeight);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(14, null, new Object[]{name, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(unityWidth), Integer.valueOf(unityHeight)});
        }
    }

    /**
     * Runs even in auto-test mode. The report serialises the name list on the caller thread; the
     * hiding itself is posted. Holders that are already hidden are skipped, so only webviews
     * visible at this point get hidden through the lifecycle path.
     */
    public static void hideDueToLifeCycle() {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(7)) {
            ComboLog.d("hideDueToLifeCycle");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_due_to_life_cycle", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                public void run() {
                    RuntimeDirector m_m = m__m;
                    if (m_m == null || !m_m.isRedirect(0)) {
                        // Hide from the most recently created webview backwards.
                        List<String> wName = new ArrayList<>(MiHoYoWebview.webviewNameList);
                        // Reversing a copy leaves webviewNameList untouched. For names [a, b, c],
                        // c is hidden first and a last.
                        Collections.reverse(wName);
                        for (String name : wName) {
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                            // Already hidden holders are skipped so their hidden-by-lifecycle
                            // state is not set, and showDueToLifeCycle leaves them hidden.
                            if (contentWebViewHolder != null && !contentWebViewHolder.isHide()) {
                                contentWebViewHolder.hideDueToLifeCycle();
                            }
                        }
                    } else {
                        m_m.invocationDispatch(0, this, new Object[0]);
                    }
                }
            });
            return;
        }
        m_m.invocationDispatch(7, null, new Object[0]);
    }

    /**
     * Reshows after a 300 ms delay, walking names in creation order. A holder is shown again only
     * if it is hidden and its isHideDueToLifeCycle flag is set, so webviews hidden by an explicit
     * hide stay hidden.
     */
    public static void showDueToLifeCycle() {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(8)) {
            ComboLog.d("showDueToLifeCycle");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_show_due_to_life_cycle", null, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            mMainHandler.postDelayed(new Runnable() {
                public static RuntimeDirector m__m;

                public void run() {
                    RuntimeDirector m_m = m__m;
                    if (m_m == null || !m_m.isRedirect(0)) {
                        // Forward order is the reverse of the hide pass, so for [a, b, c] the last
                        // created webview, c, is shown last.
                        for (String name : MiHoYoWebview.webviewNameList) {
                            ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                            if (contentWebViewHolder != null && contentWebViewHolder.isHide() && contentWebViewHolder.isHideDueToLifeCycle()) {
                                contentWebViewHolder.show();
                            }
                        }
                        return;
                    }
                    m_m.invocationDispatch(0, this, new Object[0]);
                }
            }, 300);
            return;
        }
        m_m.invocationDispatch(8, null, new Object[0]);
    }

    /**
     * Boxed variant; the Boolean goes to the holder's hideNavigationBar unchanged, and the holder
     * is logged before the null check.
     */
    public static void hideNavigationBar(String name, Boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(31)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("hideNavigationBar", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                ComboLog.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.hideNavigationBar(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(31, null, new Object[]{name, enabled});
        }
    }

    /**
     * Primitive variant of hideNavigationBar, with its own dispatch index and the same posted
     * flow.
     */
    public static void hideNavigationBar(String name, boolean enabled) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(32)) {
            if (!isAutoTest().booleanValue()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("hideNavigationBar", enabled + "");
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
                ComboLog.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, enabled + ""));
                if (nameIsNull(name)) {
                    ComboLog.d("name is empty");
                } else {
                    mMainHandler.post(new Runnable() {
                        public static RuntimeDirector m__m;

                        public void run() {
                            RuntimeDirector m_m = m__m;
                            if (m_m == null || !m_m.isRedirect(0)) {
                                ContentWebViewHolder contentWebViewHolder = (ContentWebViewHolder) MiHoYoWebview.cacheContentWebViews.get(name);
                                ComboLog.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                                if (contentWebViewHolder != null) {
                                    contentWebViewHolder.hideNavigationBar(enabled);
                                }
                            } else {
                                m_m.invocationDispatch(0, this, new Object[0]);
                            }
                        }
                    });
                }
            }
        } else {
            m_m.invocationDispatch(32, null, new Object[]{name, Boolean.valueOf(enabled)});
        }
    }

    /**
     * Runs synchronously, even in auto-test mode. An empty activityId returns true without a
     * report. If the webview module is missing the answer is false; otherwise the module decides,
     * and the result is reported as "true" or "false".
     */
    public static boolean canOpenUseInnerWebView(String activityId) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(41)) {
            return ((Boolean) m_m.invocationDispatch(41, null, new Object[]{activityId})).booleanValue();
        }
        if (TextUtils.isEmpty(activityId)) {
            return true;
        }
        IWebViewModule webViewModule = ComboInternal.INSTANCE.webViewInternal();
        boolean canOpenUseInnerWebView = webViewModule != null ? webViewModule.canOpenUseInnerWebView(activityId) : false;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("activityId", activityId);
        hashMap.put("result", canOpenUseInnerWebView ? "true" : "false");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_can_use_inner_webview", "", hashMap, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        return canOpenUseInnerWebView;
    }

    /**
     * Reads on the caller thread, with no main-thread hop and no empty-name check. An unknown name
     * gives "", and name must be non-null because the map rejects null keys.
     */
    public static String getNativeScreenInfo(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(17)) {
            return (String) m_m.invocationDispatch(17, null, new Object[]{name});
        } else if (isAutoTest().booleanValue()) {
            return "";
        } else {
            ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
            return contentWebViewHolder == null ? "" : contentWebViewHolder.getNativeScreenInfo();
        }
    }

    /**
     * Direct lookup with no auto-test or empty-name check; returns null until the posted init task
     * has registered the name.
     */
    public static ContentWebViewHolder get(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(33)) {
            return cacheContentWebViews.get(name);
        }
        return (ContentWebViewHolder) m_m.invocationDispatch(33, null, new Object[]{name});
    }

    /**
     * Same timing as get: it turns true only after the init task has run on the main thread.
     */
    public static boolean contains(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(34)) {
            return cacheContentWebViews.containsKey(name);
        }
        return ((Boolean) m_m.invocationDispatch(34, null, new Object[]{name})).booleanValue();
    }

    /**
     * Linear scan comparing WebView instances by identity. Returns the first matching name, or ""
     * for a null webView or when no holder wraps it.
     */
    public static String getNameByWebView(WebView webView) {
        RuntimeDirector m_m = m__m;
        if (m_m != null && m_m.isRedirect(35)) {
            return (String) m_m.invocationDispatch(35, null, new Object[]{webView});
        } else if (webView != null) {
            for (Map.Entry<String, ContentWebViewHolder> entry : cacheContentWebViews.entrySet()) {
                ContentWebViewHolder value = entry.getValue();
                if (value != null) {
                    BaseContentWebView contentWebView = value.getContentWebView();
                    if (contentWebView != null && contentWebView.getWebView() == webView) {
                        return entry.getKey();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Only drops the name from the map and the name list; the holder itself is not closed here.
     * Off the main thread the removal is posted, so it runs after any tasks already queued for
     * that name, such as a pending init.
     */
    public static void remove(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(40)) {
            ComboLog.d(StringUtils.safeFormat("remove: name:%s", name));
            if (nameIsNull(name)) {
                ComboLog.d("name is empty");
                return;
            }
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_remove", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            if (Looper.getMainLooper() != Looper.myLooper()) {
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    public void run() {
                        RuntimeDirector m_m = m__m;
                        if (m_m == null || !m_m.isRedirect(0)) {
                            MiHoYoWebview.cacheContentWebViews.remove(name);
                            MiHoYoWebview.webviewNameList.remove(name);
                            return;
                        }
                        m_m.invocationDispatch(0, this, new Object[0]);
                    }
                });
                return;
            }
            // Already on the main thread, so removing inline cannot overtake a queued task for
            // this name; any tasks still queued after this point find no holder and skip it.
            cacheContentWebViews.remove(name);
            webviewNameList.remove(name);
            return;
        }
        m_m.invocationDispatch(40, null, new Object[]{name});
    }

    /**
     * Wraps the task so that any Exception it throws is passed to the optional handler and then
     * printed instead of escaping. Errors that are not Exceptions still propagate.
     */
    private static void runOnMainThreadSafely(Runnable runnable, CatchExceptionHandle catchExceptionHandle) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(43)) {
            runOnMainThread(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    if (catchExceptionHandle != null) {
                        catchExceptionHandle.onCatch(e);
                    }
                    e.printStackTrace();
                }
            });
        } else {
            m_m.invocationDispatch(43, null, new Object[]{runnable, catchExceptionHandle});
        }
    }

    /**
     * Runs inline on the main thread and posts otherwise, so on the main thread the work finishes
     * before the method returns.
     */
    private static void runOnMainThread(Runnable runnable) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(44)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mMainHandler.post(runnable);
            }
        } else {
            m_m.invocationDispatch(44, null, new Object[]{runnable});
        }
    }

    /**
     * True for both null and "", matching TextUtils.isEmpty, so an empty name is handled the same
     * as a missing one.
     */
    private static boolean nameIsNull(String name) {
        RuntimeDirector m_m = m__m;
        if (m_m == null || !m_m.isRedirect(42)) {
            return TextUtils.isEmpty(name);
        }
        return ((Boolean) m_m.invocationDispatch(42, null, new Object[]{name})).booleanValue();
    }

    /**
     * A single-use gate: countDown flips the flag once and await spins until it is set. There is
     * no timeout and no reset, so each wait needs a new instance.
     */
    public static class OnceSpinCountDownLatch {
        public static RuntimeDirector m__m;
        public final AtomicBoolean lock = new AtomicBoolean(false);

        public OnceSpinCountDownLatch() {
        }

        /**
         * compareAndSet makes repeated calls harmless; only the first changes the flag.
         */
        public void countDown() {
            RuntimeDirector m_m = m__m;
            if (m_m == null || !m_m.isRedirect(1)) {
                this.lock.compareAndSet(false, true);
            } else {
                m_m.invocationDispatch(1, this, new Object[0]);
            }
        }

        /**
         * Spins on the AtomicBoolean, whose reads see the write made on the other thread; it
         * returns at once if countDown already ran.
         */
        public void await() {
            RuntimeDirector m_m = m__m;
            if (m_m == null || !m_m.isRedirect(0)) {
                do {
                } while (!this.lock.get());
            } else {
                m_m.invocationDispatch(0, this, new Object[0]);
            }
        }
    }

    /**
     * Single-method interface so runOnMainThreadSafely can take a lambda that receives the caught
     * exception.
     */
    @FunctionalInterface
    public interface CatchExceptionHandle {
        void onCatch(Exception exc);
    }

    /**
     * Callbacks stored by setCallbackListener for close and page-finish events.
     */
    public interface Listener {
        void onClose();

        void onPageFinish();
    }
}

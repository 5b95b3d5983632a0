/*
 * Starts shared services in onCreate and keeps static references to the application context, the
 * game render activity and the activity currently in front, which the static getters and
 * finishCurrentSDKActivity read from anywhere. In the main process it registers lifecycle
 * callbacks that set and clear the foreground activity and count started activities to fire
 * application foreground and background events. Every method, each callback included, first offers
 * the call under its own index to its class's static runtimeDirector and skips its own body when
 * isRedirect is true.
 */
package com.torvinor.openapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.framework.Initializer;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.utils.AppContextUtils;
import com.torvinor.support.base.utils.CryptoUtils;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class ComboApplication extends Application {

    public static RuntimeDirector runtimeDirector;
    @SuppressLint("StaticFieldLeak")
    public static Context sContext = null;
    @SuppressLint("StaticFieldLeak")
    public static Activity sGameRenderActivity = null;
    @SuppressLint("StaticFieldLeak")
    public static Activity sCurrentForegroundActivity = null;
    //动态计数
    public int actCount;

    public static void finishCurrentSDKActivity() {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, null, EmptyArgs.EMPTY);
        } else {
            Activity activity = sCurrentForegroundActivity;
            // Does nothing when no activity is in front, when it is already finishing, or when it
            // is the game render activity, so the game activity is never closed here.
            if (activity != null && !activity.isFinishing() && activity != sGameRenderActivity) {
                activity.finish();
            }
        }
    }

    public static Context getContext() {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Context) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY);
        } else {
            return sContext;
        }
    }

    public static Activity getCurrentActivity() {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Activity) runtimeDirector.invocationDispatch(1, null, EmptyArgs.EMPTY);
        }
        // Before any resume, or after the front activity stops and before another resumes, the
        // foreground field is null, so the game activity is returned instead; both may be null.
        if (sCurrentForegroundActivity == null) {
            return sGameRenderActivity;
        }
        return sCurrentForegroundActivity;
    }

    public static void setGameActivity(Activity activity) {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, null, new Object[]{activity});
        } else {
            sGameRenderActivity = activity;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{base});
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        RuntimeDirector runtimeDirector = ComboApplication.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        ComboLog.i("application onCreate");
        // Assigned before the setup calls below, which are handed this same context.
        sContext = getApplicationContext();
        AppContextUtils.INSTANCE.setAppContext(sContext);
        // Loads the native crypto library; a load failure is only printed there, so startup
        // continues.
        CryptoUtils.init(sContext);
        Initializer.INSTANCE.start(this);
        super.onCreate();
        boolean isMainProcess = true;
        // getProcessName exists only from API 28; on older versions isMainProcess stays true, so
        // the callbacks below are registered in every process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            ComboLog.d("processName:" + processName);
            // From API 28 a WebView data directory cannot be shared by several processes, so each
            // secondary process gets a suffix named after itself; the call throws if this process
            // has already used a WebView, and that exception is ignored.
            if (!getApplicationContext().getPackageName().equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    //ignore
                }
            }
            isMainProcess = TextUtils.equals(processName, getApplicationContext().getPackageName());
        }
        ComboLog.d("onCreate " + getApplicationContext());

        if (isMainProcess) {
            // Only the main process registers these, so in a secondary process the foreground
            // field stays null and no foreground or background event fires.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                public static RuntimeDirector runtimeDirector;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{activity, savedInstanceState});
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, new Object[]{activity});
                    } else {
                        ComboLog.d("onActivityStarted:" + activity);
                        // Worked order: A starts (count 1, foreground fired), B starts (2), A
                        // stops (1), B stops (0, background fired).
                        actCount++;
                        if (actCount == 1) {
                            LifecycleObservable.INSTANCE.invokeApplicationForeground();
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(2)) {
                        director.invocationDispatch(2, this, new Object[]{activity});
                    } else {
                        // The most recently resumed activity replaces the previous one.
                        sCurrentForegroundActivity = activity;
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(3)) {
                        director.invocationDispatch(3, this, new Object[]{activity});
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(4)) {
                        director.invocationDispatch(4, this, new Object[]{activity});
                    } else {
                        ComboLog.d("onActivityStopped:" + activity);
                        actCount--;
                        if (actCount == 0) {
                            LifecycleObservable.INSTANCE.invokeApplicationBackground();
                        }
                        // Compared by identity because when A opens B, B resumes before A stops;
                        // clearing unconditionally would erase B.
                        if (activity == sCurrentForegroundActivity) {
                            sCurrentForegroundActivity = null;
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(5)) {
                        director.invocationDispatch(5, this, new Object[]{activity, outState});
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    RuntimeDirector director = runtimeDirector;
                    if (director != null && director.isRedirect(6)) {
                        director.invocationDispatch(6, this, new Object[]{activity});
                    }
                }
            });
        }
    }
}

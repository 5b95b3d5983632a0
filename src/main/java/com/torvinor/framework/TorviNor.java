/*
 * Static entry points through which a host forwards its Application and Activity callbacks into
 * the framework. Each method first reads m__m. When m__m is set and reports isRedirect for that
 * method's fixed index, the method hands its arguments to invocationDispatch and skips its own
 * body. Otherwise most methods attach the callback's payload to a shared ActivityStatus or
 * ApplicationStatus constant and then publish that constant through LifecycleManager, so listeners
 * read the payload from the constant itself. attachBaseContext runs the module managers before its
 * status is published, and fixResumeUnity uses remote config and the Unity version to decide
 * whether a resume should regain focus.
 */
package com.torvinor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.module.launch.LaunchHandler;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.BaseInfo;
import com.landaren.combo.PermissionWithTips;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ApplicationStatus;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleManager;
import com.landaren.combo.framework.ModulesManager;
import com.landaren.combo.framework.extern.ExternModulesManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.interf.ILaunchModuleInternal;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class TorviNor {
    /**
     * No instances are made; every member is static.
     */
    private TorviNor() {}
    /**
     * Shared redirect hook read at the top of each method; while it is null, each method runs its
     * own body. Each method owns one index, from 0 for attachBaseContext through 21 for
     * resumeForGame, so reusing or renumbering an index would send one method's calls to another's
     * handler.
     */
    public static RuntimeDirector m__m;

    /**
     * Arguments reach the dispatcher in declaration order, with resCode boxed to an Integer;
     * nothing is returned either way.
     */
    public static void invoke(String cmd, String arg, int resCode) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, new Object[]{cmd, arg, resCode});
        }
        // no-op unless redirected by a hotfix patch
    }

    public static void setActivity(Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, null, new Object[]{activity});
            return;
        }
        // Stores the activity in the SDKConfig singleton rather than publishing a lifecycle
        // status.
        SDKConfig.Companion.getInstance().setActivity(activity);
    }

    public static String invokeReturn(String cmd, String arg) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            // The dispatch result is cast to String, so a redirected handler must return a String
            // or null, or this line throws ClassCastException.
            return (String) director.invocationDispatch(2, null, new Object[]{cmd, arg});
        }
        return ComboInternal.INSTANCE.invokeReturn(cmd, arg);
    }

    public static void attachBaseContext(Context base) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, null, new Object[]{base});
            return;
        }
        // Both module managers run before the status update, so whatever they set up is in place
        // when ON_ATTACH_BASE_CONTEXT is published; moving the update above them would publish it
        // first.
        ModulesManager.INSTANCE.comboModules();
        ExternModulesManager.INSTANCE.comboModules();
        // The context rides on the status constant, so listeners read it from there during the
        // update.
        ApplicationStatus.ON_ATTACH_BASE_CONTEXT
                .setAttachedContextData(new ApplicationStatus.AttachedContext(base));
        LifecycleManager.INSTANCE.updateApplicationStatus(ApplicationStatus.ON_ATTACH_BASE_CONTEXT);
    }

    public static void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, null, EmptyArgs.EMPTY);
            return;
        }
        // init is mapped to the activity-level ON_CREATE status, not to an application status.
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_CREATE);
    }

    public static void onStart() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            // Like the other callbacks here that carry no payload, a redirect passes
            // EmptyArgs.EMPTY instead of a built argument array.
            director.invocationDispatch(5, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_START);
    }

    public static void onResume() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESUME);
    }

    public static void onRestart() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESTART);
    }

    public static void onPause() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_PAUSE);
    }

    public static void onStop() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_STOP);
    }

    public static void onDestroy() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DESTROY);
    }

    public static void onNewIntent(Intent intent) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, null, new Object[]{intent});
            return;
        }
        // The intent is set on the shared constant before publishing, and a later onNewIntent
        // replaces it, so the constant holds only the newest intent.
        ActivityStatus.ON_NEW_INTENT.setIntentData(new ActivityStatus.IntentData(intent));
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_NEW_INTENT);
    }

    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, null, new Object[]{requestCode, permissions, grantResults});
            return;
        }
        // permissions is cloned before Arrays.asList, so the list does not follow later writes to
        // the caller's array, while grantResults is passed here without a copy; a null permissions
        // array throws before any consumer hears of the result.
        ActivityStatus.ON_REQUEST_PERMISSION_RESULT
                .setRequestPermissionResultData(new ActivityStatus.RequestPermissionResultData(requestCode, Arrays.asList(permissions.clone()), grantResults));
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_REQUEST_PERMISSION_RESULT);
        // After the lifecycle listeners, the same result goes to PermissionWithTips with the
        // current activity and then to LaunchHandler, in that order.
        PermissionWithTips.Companion.onRequestPermissionsResult(
                ComboApplication.getCurrentActivity(),
                requestCode,
                permissions,
                grantResults
        );
        LaunchHandler.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, null, new Object[]{requestCode, resultCode, data});
            return;
        }
        ActivityStatus.ON_ACTIVITY_RESULT
                .setActivityResultData(new ActivityStatus.ActivityResultData(requestCode, resultCode, data));
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_ACTIVITY_RESULT);
        // Unlike the permission result, this one is not forwarded to LaunchHandler.
        PermissionWithTips.Companion.onActivityResult(
                ComboApplication.getCurrentActivity(),
                requestCode,
                resultCode,
                data
        );
    }

    public static void onSaveInstanceState(Bundle outState) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, null, new Object[]{outState});
            return;
        }
        ActivityStatus.ON_SAVE_INSTANCE_STATE
                .setOnSaveInstanceStateData(new ActivityStatus.OnSaveInstanceStateData(outState));
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_SAVE_INSTANCE_STATE);
    }

    /**
     * This two-argument overload reaches only the launch module, with the arguments swapped to
     * (activity, newConfig), and it publishes no lifecycle status.
     */
    public static void onConfigurationChanged(Configuration newConfig, Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, null, new Object[]{newConfig, activity});
            return;
        }
        ILaunchModuleInternal launchModuleInternal = ComboInternal.INSTANCE.launchInternal();
        // When launchInternal returns null, the change is dropped without any other effect.
        if (launchModuleInternal != null) {
            launchModuleInternal.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, null, new Object[]{newConfig});
            return;
        }
        // This overload publishes ON_CONFIGURATION_CHANGED to lifecycle listeners instead of
        // calling the launch module directly.
        ActivityStatus.ON_CONFIGURATION_CHANGED
                .setOnConfigurationChangedData(new ActivityStatus.OnConfigurationChanged(newConfig));
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_CONFIGURATION_CHANGED);
    }

    public static void onBackPressed() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED);
    }

    public static void onDetachedFromWindow() {
        RuntimeDirector director = m__m;
        // This method uses index 19 while onAttachedToWindow uses 18, so the dispatch slots do not
        // follow source order.
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DETACHED_TO_WINDOW);
    }

    public static void onAttachedToWindow() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, null, EmptyArgs.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_ATTACHED_TO_WINDOW);
    }

    public static boolean fixResumeUnity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(20)) {
            // The dispatch result is unboxed from Boolean, so a null result throws
            // NullPointerException.
            return (Boolean) director.invocationDispatch(20, null, EmptyArgs.EMPTY);
        }
        // Until BaseInfo reports init, the method returns false and no focus is forced. After
        // init, the remote config switch is checked first, and the Unity version decides only when
        // that switch is off.
        if (!BaseInfo.Companion.getInstance().isInit()) {
            return false;
        }
        if (resumeForGame()) {
            ComboLog.i("resume focus with box");
            return true;
        }
        String unityVersion = SDKInfo.INSTANCE.getUnityVersion();
        // Versions compare as strings, not numbers: "2018.4.30" sorts below "2019.4" and returns
        // true, while "2019.4.1" or "2021.3.5" sort at or above it and return false. An empty or
        // null version also returns true.
        if (!TextUtils.isEmpty(unityVersion) && unityVersion.compareTo("2019.4") >= 0) {
            return false;
        } else {
            ComboLog.i("resume focus for unity version " + unityVersion);
            return true;
        }
    }

    /**
     * Returns true only when the prod config holds resume_unity_focus and its toString is exactly
     * "true", so "TRUE" or a missing key gives false.
     */
    private static boolean resumeForGame() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(21)) {
            return (Boolean) director.invocationDispatch(21, null, EmptyArgs.EMPTY);
        }
        // The try covers the whole config read; any exception, such as a null value under the key,
        // falls through to false.
        try {
            ConfigCenter configCenter = ConfigCenter.INSTANCE;
            if (configCenter.prodConfig().getConfig().containsKey("resume_unity_focus")) {
                return "true".equals(
                        configCenter.prodConfig().getConfig().get("resume_unity_focus").toString()
                );
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}

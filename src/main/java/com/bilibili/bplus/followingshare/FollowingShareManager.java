/*
 * Entry point for sharing into the video app's following feed. shareMedia and shareSketch store
 * the caller's callback on a lazily created singleton, pack the request into Bundle extras and
 * start ShareTransFormActivity; share_type 1 marks media and 2 marks sketch.
 * isDynamicShareSupported checks the standard and HD app packages for a meta-data version number
 * and may redirect FollowingShareIntents.targetPackage. Results come back through notifySuccess,
 * notifyError and notifyCancel, which post to the main thread and reach whichever callback was
 * stored last.
 */
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bilibili.bplus.followingshare.api.entity.AppInfo;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;
import com.bilibili.bplus.followingshare.api.entity.SketchRequest;

import com.bilibili.bplus.followingshare.ShareCallback;

public class FollowingShareManager {
    public static final int FROM_DYNAMIC = 1;

    public static final String FROM_KEY = "from";

    public static final int FROM_SKETCH = 3;

    /**
     * Result codes; shareSketch passes RESULT_CANCEL as the error code to onError.
     */
    public static final int RESULT_NONE = 0;

    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_FAILURE = 2;

    public static final int RESULT_CANCEL = 3;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile FollowingShareManager INSTANCE = null;
    /**
     * A single shared slot: each shareMedia or shareSketch call overwrites it, and the notify
     * methods read it when their posted task runs.
     */
    public ShareCallback callback;

    public static void shareMedia(Activity activity, MediaRequest request, ShareCallback callback, AppInfo appInfo) {
        FollowingShareManager.getInstance().callback = callback;
        activity.overridePendingTransition(0, 0);
        activity.startActivity(buildMediaIntent(activity, request, appInfo));
    }

    /**
     * With a null request, only share_publish, need_init_app and the SDK version are added.
     * Otherwise appInfo is dereferenced and must be non-null.
     */
    public static Intent buildMediaIntent(Activity activity, MediaRequest request, AppInfo appInfo) {
        Intent intent = new Intent(activity, ShareTransFormActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("share_publish", true);
        bundle.putBoolean("need_init_app", true);
        if (request != null) {
            bundle.putString("share_description", request.getInputContent());
            bundle.putStringArray("share_images", request.getLocalImages());
            bundle.putString("share_from", request.getFrom());
            bundle.putString("share_extension", request.getExtension());
            bundle.putLong("share_biz_id", request.getShareBizId());
            bundle.putInt("share_biz_type", request.getShareBizType());
            bundle.putString("share_biz_client_id", appInfo.getClientId());
            bundle.putString("share_biz_client_secret", appInfo.getSecret());
            bundle.putString("share_biz_topic_id", appInfo.getTopicId());
            bundle.putString("share_biz_package", activity.getPackageName());
            bundle.putString("share_biz_app_name", getAppName(activity));
            bundle.putBoolean("share_biz_third_party", true);
        }
        bundle.putInt("share_sdk_version", 1);

        intent.putExtras(bundle);
        intent.putExtra("share_type", 1);
        return intent;
    }

    /**
     * A literal manifest label leaves labelRes at 0, so the text is read from nonLocalizedLabel
     * instead of from resources.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * request must be non-null; shareSketch checks this before calling here.
     */
    public static Intent buildSketchIntent(Activity activity, SketchRequest request) {
        Intent intent = new Intent(activity, ShareTransFormActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_KEY, FROM_SKETCH);
        bundle.putString("share_edit_content", request.getInputContent());
        bundle.putString("share_cover_url", request.getConverUrl());
        bundle.putInt("share_content_type", request.getContentType());
        bundle.putString("share_description", request.getDescription());
        bundle.putInt("share_repost_code", 20000);
        bundle.putString("share_from", request.getFrom());
        bundle.putString("share_sketch", request.getSketch());
        bundle.putString("share_ctrl", request.getCtrl());
        bundle.putString("share_extension", request.getExtension());
        bundle.putInt("share_sdk_version", 1);
        bundle.putBoolean("share_biz_third_party", true);

        intent.putExtras(bundle);
        intent.putExtra("share_type", 2);
        return intent;
    }

    public static FollowingShareManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FollowingShareManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FollowingShareManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Checks the standard package first, so when both apps qualify, targetPackage is not changed
     * here.
     */
    public static boolean isDynamicShareSupported(Context context) {
        if (supportsDynamicShare(context, "tv.danmaku.bili")) {
            return true;
        }

        if (supportsDynamicShare(context, "tv.danmaku.bilibilihd")) {
            FollowingShareIntents.targetPackage = "tv.danmaku.bilibilihd";
            return true;
        }

        return false;
    }

    public static boolean supportsDynamicShare(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                // The key is prefixed with the current targetPackage, not with packageName. On a
                // first call, both checks read tv.danmaku.bili_dynamic_share_version from their
                // own package's meta-data.
                int version = info.metaData.getInt(FollowingShareIntents.targetPackage + "_dynamic_share_version");
                // A missing key reads as 0, so only an explicit version of 2 or higher counts; a
                // version of 1 does not.
                return version > 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit in the calling app's own application flags.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            debuggable = false;
        }
        return debuggable;
    }

    public static void shareSketch(Activity activity, SketchRequest sketchRequest, ShareCallback callback) {
        FollowingShareManager manager = FollowingShareManager.getInstance();
        // Stored before validation, so even a rejected request replaces any earlier callback.
        manager.callback = callback;

        if (sketchRequest == null) {
            if (callback != null) {
                // Called directly on the current thread, unlike the notify methods, which post to
                // the main thread.
                callback.onError(RESULT_CANCEL, "sketchRequest is null");
            } else if (isDebuggable(activity)) {
                // With no callback, a null request throws only in debuggable builds and otherwise
                // returns silently.
                throw new RuntimeException("sketchRequest is null");
            }
            return;
        }

        if (!sketchRequest.isSupportType()) {
            if (callback != null) {
                callback.onError(RESULT_CANCEL, activity.getString(ShareResources.StringResources.bili_dynamic_no_support_type));
            }
            return;
        }
        activity.startActivity(buildSketchIntent(activity, sketchRequest));
    }

    public void notifySuccess() {
        if (this.callback != null) {
            // The null check happens now, but callback is read again when the task runs, so a
            // callback swapped in between is the one invoked.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void notifyError(final int code, final String errorMsg) {
        if (this.callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, errorMsg);
                }
            });
        }
    }

    public void notifyCancel() {
        if (this.callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }
}

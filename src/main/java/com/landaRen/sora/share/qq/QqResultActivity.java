/*
 * Runs a single share through QqShareApi in a short-lived activity and reports the outcome through
 * ShareManager's static notify methods. start packs the share Bundle and a method selector into
 * the launch Intent. onCreate checks them, builds a QqShareApi from manifest meta-data, checks
 * that the client is available, and sends the share through one of three calls with this activity
 * as the IUiListener. The SDK's result comes back through onActivityResult to the listener
 * methods, and each listener method finishes the activity, so one instance serves one share.
 */
package com.landaren.sora.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QqShareApi;
import com.tencent.tauth.UiError;

import share.ShareManager;
import share.ImageFileUtils;

public class QqResultActivity extends Activity implements IUiListener {

    /**
     * start and onCreate share these Intent extra keys; the SHARE_METHOD_* values pick the
     * QqShareApi call in onCreate's switch.
     */
    public static final String SHARE_PARAMS_KEY = "share_params";
    public static final String SHARE_METHOD_KEY = "share_method";
    public static final int SHARE_METHOD_DEFAULT = 0;
    public static final int SHARE_METHOD_ALT = 1;
    public static final int SHARE_METHOD_THIRD = 2;
    public QqShareApi shareApi;

    /**
     * The activity is started from the caller's own activity, and params goes unchanged to
     * whichever share call is chosen.
     */
    public static void start(Activity activity, Bundle params, int shareMethod) {
        Intent intent = new Intent(activity, QqResultActivity.class);
        intent.putExtra(SHARE_PARAMS_KEY, params);
        intent.putExtra(SHARE_METHOD_KEY, shareMethod);
        activity.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null) {
            ShareManager.notifyFailure(-2, "参数异常");
            finish();
            return;
        }
        final Bundle params = intent.getBundleExtra(SHARE_PARAMS_KEY);
        // A missing method extra falls back to SHARE_METHOD_DEFAULT, and the switch below also
        // sends any unknown value, such as 7, to shareDefault.
        final int shareMethod = intent.getIntExtra(SHARE_METHOD_KEY, SHARE_METHOD_DEFAULT);
        if (params == null) {
            ShareManager.notifyFailure(-2, "参数异常");
            finish();
            return;
        }

        // The file provider authority comes from the ShareFileProvider meta-data entry; when that
        // is absent or empty it becomes the package name plus ".fileProvider", e.g.
        // com.example.app.fileProvider.
        String authority = ImageFileUtils.getMetaDataValue(this, "ShareFileProvider");
        if (TextUtils.isEmpty(authority)) {
            authority = getPackageName() + ".fileProvider";
        }

        // The meta-data value carries a two-character prefix before the actual app id
        String qAppId = ImageFileUtils.getMetaDataValue(this, "QqAppId");
        // A value of two characters or fewer is left as is, so only a null or empty result reaches
        // the failure branch below.
        if (qAppId != null && qAppId.length() > 2) {
            qAppId = qAppId.substring(2);
        }
        if (TextUtils.isEmpty(qAppId)) {
            ShareManager.notifyFailure(-3, "Please call init first!");
            finish();
            return;
        }
        shareApi = QqShareApi.create(qAppId, this, authority);

        // When the client is not available the caller gets notifyNotInstalled instead of a failure
        // code, and no share is started.
        final boolean available = shareApi.isAvailable(this);
        if (!available) {
            ShareManager.notifyNotInstalled();
            finish();
            return;
        }

        // notifyStart is sent only after every check above has passed; the early exits report a
        // failure or not-installed without it.
        ShareManager.notifyStart();
        switch (shareMethod) {
            case SHARE_METHOD_ALT:
                shareApi.shareToFavorites(this, params, this);
                break;
            case SHARE_METHOD_THIRD:
                shareApi.shareToQzone(this, params, this);
                break;
            case SHARE_METHOD_DEFAULT:
            default:
                shareApi.shareDefault(this, params, this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED && data == null) {
            onSuccess(null);
            return;
        }
        // Other results go to the SDK, which reports back through this activity's IUiListener
        // methods.
        QqShareApi.handleActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onWarning(int code) {
        finish();
    }

    @Override
    public void onError(UiError dialogError) {
        // The SDK's error code and message reach the caller unchanged.
        ShareManager.notifyFailure(dialogError.code, dialogError.message);
        finish();
    }

    @Override
    public void onSuccess(Object o) {
        ShareManager.notifySuccess();
        finish();
    }

    @Override
    public void onCancel() {
        ShareManager.notifyCancel();
        finish();
    }
}

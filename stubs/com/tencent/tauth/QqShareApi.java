// Stand-in for the QQ Open SDK (com.tencent.tauth), which no registry serves: only the members QqResultActivity calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The SDK's share entry as the app calls it; QQ is never installed here. */
public class QqShareApi {
    public final String appId;

    private QqShareApi(String appId) {
        this.appId = appId;
    }

    public static QqShareApi create(String appId, Context context, String authority) {
        return new QqShareApi(appId);
    }

    public boolean isAvailable(Context context) {
        return false;
    }

    public void shareDefault(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToFavorites(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        listener.onCancel();
        return true;
    }
}

package com.landaRen.sdk.platform.callback;

/**
 * User data refreshed.
 */
public interface UpdateUserDataCallback {
    void onSuccess();
}

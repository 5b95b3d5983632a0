package com.landaRen.sdk.platform.callback;

/**
 * Account unregister result.
 */
public interface UnRegisterCallback {
    void onSuccess();
}

package com.landaRen.sdk.platform.callback;

/**
 * Real-name check result.
 */
public interface RealNameCallback {
    void onSuccess();

    void onFailed();
}

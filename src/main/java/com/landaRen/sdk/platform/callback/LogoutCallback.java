package com.landaRen.sdk.platform.callback;

/**
 * MDK logout (and switch role) result.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailed(String message);
}

package com.landaRen.sdk.platform.callback;

/**
 * MDK init result.
 */
public interface InitCallback {
    void onSuccess();

    void onFailed(String message);
}

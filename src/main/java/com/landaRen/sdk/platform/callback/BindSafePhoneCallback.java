package com.landaRen.sdk.platform.callback;

/**
 * Safe phone bind result; back and close are the two ways of leaving the screens.
 */
public interface BindSafePhoneCallback {
    void onSuccess();

    void onBack();

    void onClose();
}

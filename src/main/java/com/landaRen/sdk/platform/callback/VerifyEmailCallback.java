package com.landaRen.sdk.platform.callback;

/**
 * Email verify result; back and close are the two ways of leaving the screen.
 */
public interface VerifyEmailCallback {
    void onSuccess();

    void onBack();

    void verifyEmailClose();
}

package com.landaRen.sdk.platform.callback;

/**
 * MDK login result: uid and token of the account, whether it is a guest, newly registered, and
 * the last flag the login path passes on.
 */
public interface LoginCallback {
    void onSuccess(String uid, String token, boolean isGuest, boolean isNew, boolean flag);

    void onFailed(int code, String message);

    void onCancel();
}

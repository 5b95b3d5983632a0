package com.landaRen.sdk.platform.callback;

/**
 * Account state: email, mobile, identity card and email verify flag ("1" verified).
 */
public interface CheckUserStateCallback {
    void onResult(String email, String mobile, String idCard, String emailVerify);
}

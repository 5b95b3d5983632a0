package com.landaRen.sdk.platform.callback;

/**
 * Guest bind result: the guest id, the bound account id and its token.
 */
public interface BindCallback {
    void onSuccess(String guestId, String aid, String token);

    void onFailed(String message);
}

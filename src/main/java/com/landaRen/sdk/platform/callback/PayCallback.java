package com.landaRen.sdk.platform.callback;

import java.util.Map;

/**
 * MDK pay result.
 */
public interface PayCallback {
    void onSuccess(int payType, String orderId, Map<String, Object> updateUserData);

    void onFailed(int payType, String message);

    /**
     * A failure that carries the server's error code; without an override it is a plain failure.
     */
    default void onFailedWithCode(int payType, int errorCode, String message) {
        onFailed(payType, message);
    }

    void onCancel(int payType, String message);

    void onUnknown(String message);
}

package com.landaRen.sdk.platform.listener.callback;

import java.util.Map;

/**
 * Listener form of the MDK pay callback: success, cancel, failure with its code, and an unknown
 * result as an exception.
 */
public abstract class PayCallback implements com.landaRen.sdk.platform.callback.PayCallback {
    public abstract void onPaySuccess();

    public abstract void onPayCancel();

    public abstract void onPayFailed(int errCode, String msg);

    public abstract void onException(String msg);

    @Override
    public void onSuccess(int payType, String orderId, Map<String, Object> updateUserData) {
        onPaySuccess();
    }

    @Override
    public void onFailed(int payType, String message) {
        onPayFailed(payType, message);
    }

    @Override
    public void onFailedWithCode(int payType, int errorCode, String message) {
        onPayFailed(errorCode, message);
    }

    @Override
    public void onCancel(int payType, String message) {
        onPayCancel();
    }

    @Override
    public void onUnknown(String message) {
        onException(message);
    }
}

package com.landaRen.sdk.platform.listener.callback;

/**
 * Listener form of the MDK logout callback: success is onLogoutSuccess, a failure arrives as an
 * exception.
 */
public abstract class LogoutCallback implements com.landaRen.sdk.platform.callback.LogoutCallback {
    public abstract void onLogoutSuccess();

    public abstract void onCancel();

    public abstract void onException(Exception ex);

    @Override
    public void onSuccess() {
        onLogoutSuccess();
    }

    @Override
    public void onFailed(String message) {
        onException(new Exception(message));
    }
}

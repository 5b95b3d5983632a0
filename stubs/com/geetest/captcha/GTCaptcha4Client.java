package com.geetest.captcha;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Geetest's captcha v4 client (GTCaptcha4 is served by no registry). The captcha
 * can't be shown: verifyWithCaptcha answers the failure code -14460 (closed by the user).
 */
public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnDialogShowListener {
        void actionBeforeDialogShow(Dialog dialog);

        void actionAfterDialogShow(Dialog dialog);

        void onDialogFocusChanged(Dialog dialog, boolean hasFocus);
    }

    private OnFailureListener failureListener;

    public static String getVersion() {
        return "";
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        return this;
    }

    /**
     * Drops the listener, so onSuccess is never called, unlike Geetest's client.
     */
    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    /**
     * Shows no dialog and fails at once, unlike Geetest's, which shows the captcha.
     */
    public GTCaptcha4Client verifyWithCaptcha() {
        if (failureListener != null) {
            failureListener.onFailure("{\"code\":\"-14460\",\"msg\":\"not available\"}");
        }
        return this;
    }
}

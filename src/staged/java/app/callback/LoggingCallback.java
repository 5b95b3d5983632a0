/*
 * Sends SDK request outcomes to one abstract logMessage(tag, message) hook. Request failures,
 * server errors and verification errors pass their codes on as the tag. onError keeps two
 * recognised retcodes and maps any other to a fixed fallback tag. Success logs a fixed tag with a
 * null message, and the other overrides only delegate to the superclass.
 */
package app.callback;

import android.util.Pair;

import java.util.List;

import app.sdk.SdkClient;

public abstract class LoggingCallback extends SdkClient.ResponseCallback {
    public abstract void logMessage(String tag, String s);

    @Override
    public boolean handleErrors(SdkClient client, List<Pair<Integer, String>> errors) {
        return super.handleErrors(client, errors);
    }

    @Override
    public void onRequestFailure(int code, String msg) {
        logMessage("" + code, msg);
    }

    @Override
    public void onServerError(String retcode, String msg) {
        logMessage(retcode, msg);
    }

    @Override
    public void onVerifyError(String retcode, String description, String msg) {
        logMessage("VerifyError|" + retcode, msg);
    }

    @Override
    public void onError(String retcode, String error_msg) {
        if ("Z1028".equals(retcode)) {
            logMessage("Z1028", error_msg);
        } else if ("Z6003".equals(retcode)) {
            logMessage("Z6003", error_msg);
        } else {
            logMessage("Z1027", error_msg);
        }
    }

    @Override
    public void onSuccess() {
        logMessage("Z5120", null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isCanceled() {
        return super.isCanceled();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}

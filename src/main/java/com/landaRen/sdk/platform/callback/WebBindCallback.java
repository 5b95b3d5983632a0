package com.landaRen.sdk.platform.callback;

/**
 * Result of a bind web page (email, mobile, real name, email verify), as a JSON string.
 */
public interface WebBindCallback {
    void onResult(String result);
}

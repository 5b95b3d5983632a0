package com.landaRen.sdk.platform.callback;

/**
 * Pay result of the cloud app, which also learns that WeChat is not installed.
 */
public interface CloudPayCallback extends PayCallback {
    void onWechatNotInstall();
}

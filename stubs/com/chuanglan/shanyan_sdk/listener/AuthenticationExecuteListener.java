package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a Shanyan (Chuanglan) one-key login listener (served by no registry).
 */
public interface AuthenticationExecuteListener {
    void authenticationRespond(int code, String result);
}

package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for a Shanyan (Chuanglan) one-key login listener (served by no registry).
 */
public interface InitListener {
    void getInitStatus(int code, String result);
}

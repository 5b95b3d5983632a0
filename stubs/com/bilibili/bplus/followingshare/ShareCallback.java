// Stand-in for the Bilibili dynamic-share SDK (com.bilibili.bplus.followingshare), which no registry serves: only the members the app calls.
package com.bilibili.bplus.followingshare;

public interface ShareCallback {
    void onSuccess();

    void onCancel();

    void onError(int code, String msg);
}

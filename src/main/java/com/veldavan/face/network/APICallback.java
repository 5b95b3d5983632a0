package com.veldavan.face.network;

/**
 * Answer of one network or download call.
 */
public interface APICallback<T> {
    void onSuccess(T data);

    void onError(String errorCode, String msg, String desc);
}

/*
 * Listener for a request's lifecycle: start, failure with code and message, typed success,
 * completion.
 */
package com.landaRen.support.http;

public interface Callback<T> {
    void onStart();

    void onFailure(int code, String msg);

    void onSuccess(T t);

    void onComplete();
}

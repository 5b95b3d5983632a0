package com.landaren.prinevia;

/**
 * Stand-in for the stream client's native callback handle: a function pointer and engine from
 * libclient_core_jni, which cannot be had here. Calls go nowhere; invalidate() drops the handle.
 */
public class Callback {
    private long mFunction;
    private long mEngine;

    public Callback(long function, long engine) {
        mFunction = function;
        mEngine = engine;
    }

    public void call() {}

    public void call2(long a, long b) {}

    public void invalidate() {
        mFunction = 0;
        mEngine = 0;
    }
}

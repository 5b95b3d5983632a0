package com.veldavan.face.api;

/**
 * Receives the result of one verify.
 */
public interface IDTCallback {
    void response(DTResponse response);
}

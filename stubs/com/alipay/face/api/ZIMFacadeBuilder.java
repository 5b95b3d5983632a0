package com.alipay.face.api;

import android.content.Context;

/**
 * Stand-in for Alipay's ZIM face check factory (served by no registry).
 */
public class ZIMFacadeBuilder {

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}

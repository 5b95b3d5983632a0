/*
 * Hands out one shared DTFacade, creating it on the first call and rebinding the context on later
 * calls, and passes a network proxy on to NetworkProxyManager.
 */
package com.veldavan.face.api;

import android.content.Context;

import proxy.NetworkProxyManager;
import proxy.NetworkProxy;

/**
 * 远程人脸比对做活体检测2.0辅助类
 */
public class DTFacadeBuilder {

    /**
     * Shared by every caller, so the stored callback and flow start time belong to the one
     * instance.
     */
    private static DTFacade s_instance = null;

    /**
     * 创建DTFacade
     */
    synchronized public static DTFacade create(Context context) {
        if (context == null) {
            throw new RuntimeException("context Can't be null");
        }
        if (s_instance == null) {
            s_instance = new DTFacade(context);
        } else {
            s_instance.updateContext(context);
        }
        return s_instance;
    }

    /**
     * 外部代理设置入口
     */
    public static void setNetworkProxy(NetworkProxy proxy) {
        NetworkProxyManager.getInstance().setProxy(proxy);
    }
}

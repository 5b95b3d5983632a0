/*
 * Mutable holder for one network-environment flag, isIPv6, true by default.
 */
package com.veldavan.face.network.model;

/**
 * 网络环境
 */
public class NetworkEnv {

    public boolean isIPv6 = true;
}

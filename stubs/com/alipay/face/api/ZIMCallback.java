package com.alipay.face.api;

/**
 * Stand-in for Alipay's ZIM face check result callback (served by no registry).
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}

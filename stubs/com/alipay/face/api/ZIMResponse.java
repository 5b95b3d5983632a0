package com.alipay.face.api;

/**
 * Stand-in for Alipay's ZIM face check result (served by no registry).
 */
public class ZIMResponse {
    public int code;
    public String reason;
}
